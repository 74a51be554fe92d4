// Replacement for RatingManager of the maker's helper library com.m2factory, which no registry serves; written from its callers.
package com.m2factory.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RatingManager {
	private static RatingManager instance = null;

	private RatingManager() {}

	public static RatingManager getInstance() {
		if (instance == null) instance = new RatingManager();
		return instance;
	}

	// opens the game's page in the store
	public void openRatingPage(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}
}
