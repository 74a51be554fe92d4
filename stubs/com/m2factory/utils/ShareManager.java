// Replacement for ShareManager of the maker's helper library com.m2factory, which no registry serves; written from its callers.
package com.m2factory.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareManager {
	private static ShareManager instance = null;

	private ShareManager() {}

	public static ShareManager getInstance() {
		if (instance == null) instance = new ShareManager();
		return instance;
	}

	// sends a short text with the game's store link through a chooser
	public void share(Activity activity, String packageName) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "Can you open the lock? https://play.google.com/store/apps/details?id=" + packageName);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
