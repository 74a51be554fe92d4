// Stand-in for GameHelper of Google Play games services' sample helper (BaseGameUtils), which no registry here serves.
// With no Play services here a sign-in succeeds at once; what the game sends is kept in memory, where a test can read it.
package com.google.example.games.basegameutils;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GameHelper {
	private final BaseGameActivity activity;
	private boolean signedIn = false;
	private boolean connectOnStart = true;
	private final Set<String> unlockedAchievements = new LinkedHashSet<>();
	private final Map<String, Long> bestScores = new HashMap<>();

	GameHelper(BaseGameActivity activity) {
		this.activity = activity;
	}

	void onStart() {
		if (connectOnStart) signIn();
	}

	private void signIn() {
		signedIn = true;
		activity.onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		connectOnStart = true;
		signIn();
	}

	public void signOut() {
		connectOnStart = false;
		signedIn = false;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) bestScores.put(leaderboardId, score);
	}

	public void unlockAchievement(String achievementId) {
		unlockedAchievements.add(achievementId);
	}

	public Long getBestScore(String leaderboardId) {
		return bestScores.get(leaderboardId);
	}

	public Set<String> getUnlockedAchievements() {
		return unlockedAchievements;
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
