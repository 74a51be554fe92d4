/*
 * Counts interstitials through the log: each one shown writes a single entry under the tag "Ads",
 * so the number of entries is the number shown. The back button must show one and finish the
 * activity, and among level starts only the move into level 10 may show one.
 */
package com.garvonex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

// The back button and the interstitials (the banner: GameActivityTest, on opening).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	private final PlayGame game = new PlayGame();

	private int interstitialsShown() {
		return ShadowLog.getLogsForTag("Ads").size();
	}

	@Test
	public void backShowsAnInterstitialAndClosesTheGameWhenItCloses() {
		game.start().back();
		assertEquals(1, interstitialsShown());
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void winningIntoLevelTenShowsAnInterstitialAndIntoLevelElevenNone() {
		game.startAt(9).winLevel();
		assertEquals(1, interstitialsShown());
		// 63 frames of 16 ms, about one second, the wait before the next level starts.
		game.frames(63);
		assertEquals("Level: 10", game.levelText());
		game.winLevel();
		// Still one, so winning into level 11 adds none.
		assertEquals(1, interstitialsShown());
		game.frames(63);
		assertEquals("Level: 11", game.levelText());
	}
}
