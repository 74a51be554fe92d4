/*
 * Checks what the game hands the GameHelper, which keeps the best score per leaderboard and the
 * set of unlocked achievements in memory, along with the screens the Play games buttons open. A
 * win submits the level reached, the leaderboard button submits the current level before opening,
 * and a signed-out tap on achievements only signs in.
 */
package com.garvonex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvonex.popcrazylock.R;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;

// Results sent on a level won, the leaderboard and achievements buttons.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGamesTest {
	private final PlayGame game = new PlayGame();

	private String string(int resId) {
		return game.activity.getString(resId);
	}

	@Test
	public void winningALevelSubmitsItAndUnlocksTheAchievementsItReached() {
		// Winning level 19 reaches level 20, so 20 is the score submitted.
		game.startAt(19).winLevel();
		GameHelper helper = game.activity.getGameHelper();
		assertEquals(Long.valueOf(20), helper.getBestScore(string(R.string.leaderboard_top_level)));
		// Reaching 20 unlocks exactly these two achievements.
		assertEquals(new HashSet<>(Arrays.asList(string(R.string.achievement_beginner), string(R.string.achievement_amateur))),
				helper.getUnlockedAchievements());
	}

	@Test
	public void leaderboardButtonSubmitsTheLevelAndOpensTheLeaderboard() {
		// The button submits level 5 before the leaderboard opens, with no level won.
		game.startAt(5).click("leaderboard");
		GameHelper helper = game.activity.getGameHelper();
		assertEquals(Long.valueOf(5), helper.getBestScore(string(R.string.leaderboard_top_level)));
		assertEquals(new HashSet<>(Arrays.asList(string(R.string.achievement_beginner))), helper.getUnlockedAchievements());
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", opened.getAction());
		assertEquals(string(R.string.leaderboard_top_level), opened.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void achievementsButtonAsksASignedOutPlayerToSignInThenOpensTheAchievements() {
		game.start();
		GameHelper helper = game.activity.getGameHelper();
		// Signing out also stops sign-in on the next start, so the player stays signed out.
		helper.signOut();
		game.click("achievements");
		assertTrue(helper.isSignedIn());
		// The first tap signs in without opening anything.
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		game.click("achievements");
		// Now signed in, the second tap opens the achievements screen.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game.activity).getNextStartedActivity().getAction());
	}
}
