/*
 * Sends scores and achievements to Google Play games services through a GameHelper and opens its
 * leaderboard and achievements screens, turning string resource ids into the service's ids. A
 * single instance keeps the application context, and its helper is handed in afterwards through
 * setGameHelper. Submits and unlocks are dropped while the helper is absent or signed out, while
 * the two show methods start a sign-in instead.
 */
package com.garvonex.controllers;

import android.app.Activity;
import android.content.Context;

import com.google.example.games.basegameutils.GameHelper;

public class GamesClient {
	/**
	 * Request codes for startActivityForResult, so the results can be told apart when they return
	 * to the activity.
	 */
	private static final int REQUEST_LEADERBOARD = 5001;
	private static final int REQUEST_ACHIEVEMENTS = 5002;

	private static GamesClient instance = null;

	private final Context context;
	private GameHelper gameHelper;

	private GamesClient(Context context) {
		this.context = context;
	}

	public static GamesClient getInstance(Context context) {
		// Keeps the application context, not the activity; the context passed on later calls is
		// ignored.
		if (instance == null) instance = new GamesClient(context.getApplicationContext());
		return instance;
	}

	public void setGameHelper(GameHelper gameHelper) {
		this.gameHelper = gameHelper;
	}

	public boolean isConnected() {
		return gameHelper != null && gameHelper.isSignedIn();
	}

	public void submitScore(int score, int leaderboardResId) {
		if (isConnected()) {
			gameHelper.submitScore(context.getString(leaderboardResId), score);
		}
	}

	public void unlockAchievement(int achievementResId) {
		if (isConnected()) {
			gameHelper.unlockAchievement(context.getString(achievementResId));
		}
	}

	public void showLeaderboard(Activity activity, int leaderboardResId) {
		if (isConnected()) {
			activity.startActivityForResult(gameHelper.getLeaderboardIntent(activity.getString(leaderboardResId)), REQUEST_LEADERBOARD);
		} else if (gameHelper != null) {
			// A signed-out tap only starts the sign-in; the screen opens on a later tap once
			// signed in.
			gameHelper.beginUserInitiatedSignIn();
		}
	}

	public void showAchievements(Activity activity) {
		if (isConnected()) {
			activity.startActivityForResult(gameHelper.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
		} else if (gameHelper != null) {
			gameHelper.beginUserInitiatedSignIn();
		}
	}
}
