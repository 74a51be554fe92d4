// Replacement for ActivitySetup of the maker's helper library com.m2factory, which no registry serves; written from its callers.
package com.m2factory.core;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class ActivitySetup {
	private static ActivitySetup instance = null;
	private Context context;

	private ActivitySetup() {}

	public static ActivitySetup getInstance() {
		if (instance == null) instance = new ActivitySetup();
		return instance;
	}

	// keeps the activity's application context for the game's controllers
	public void attach(Activity activity) {
		context = activity.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	// the window a game wants: no title, full screen, the screen kept on, the volume keys on the game's sounds
	public void prepare(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setVolumeControlStream(SoundPlayer.DEFAULT_STREAM);
	}
}
