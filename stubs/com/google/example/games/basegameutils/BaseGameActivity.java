// Stand-in for BaseGameActivity of Google Play games services' sample helper (BaseGameUtils), which no registry here serves:
// it makes the activity's GameHelper and signs in when the activity starts.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseGameActivity extends Activity {
	protected GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	public GameHelper getGameHelper() {
		return mHelper;
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
