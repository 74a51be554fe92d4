/*
 * Checks the intents behind the share and rate buttons and the rating dialog that the fifth start
 * of the game brings up, whose positive button opens the same store page as the rate button.
 */
package com.garvonex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

// The share and rate buttons, the rating prompt.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndRateTest {
	/**
	 * Store page URI both the rate button and the prompt must open.
	 */
	private static final String STORE_PAGE = "market://details?id=com.garvonex.popcrazylock";

	private final PlayGame game = new PlayGame();

	@Test
	public void shareButtonOpensAChooserWithTheStoreLink() {
		game.start().click("share");
		Intent chooser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent that carries the text with the link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.garvonex.popcrazylock"));
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		game.start().click("like");
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(STORE_PAGE, opened.getDataString());
	}

	@Test
	public void ratingPromptComesOnTheFifthRunAndOpensTheStorePage() {
		// Each start counts one run, and runs 1 to 4 bring no dialog.
		for (int run = 1; run < 5; run++) {
			game.start();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		game.start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One frame lets the main looper run the work queued by the click.
		game.frames(1);
		assertEquals(STORE_PAGE, shadowOf(game.activity).getNextStartedActivity().getDataString());
	}
}
