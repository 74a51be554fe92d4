/*
 * Drives GameActivity through PlayGame and checks what a player would see or hear: the texts,
 * colours read from the drawn screen bitmap, how often each sound played and the level kept in the
 * encrypted save. Frames advance the clock by 16 ms each, so waits are counted in frames.
 */
package com.garvonex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvonex.controllers.CircleLayout;
import com.garvonex.controllers.PrefsStore;
import com.garvonex.geometry.Circle;
import com.garvonex.media.AesCipher;
import com.garvonex.popcrazylock.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

// Open the game, hit, miss, traps, open the lock, keep progress.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	private final PlayGame game = new PlayGame();

	@Test
	public void opensOnThePadlockAtLevelOneWithButtonsAndBanner() {
		// One frame draws the window into game.screen, which pixel() reads from.
		game.start().frames(1);
		assertEquals("Level: 1", game.levelText());
		assertEquals("1", game.remainingText());
		assertTrue(game.remainingShown());
		for (int id : new int[] { R.id.imageViewAchievments, R.id.imageViewShare, R.id.imageViewLeaderboard, R.id.imageViewLike }) {
			// A positive intrinsic width means each button has an image set.
			assertTrue(((ImageView) game.activity.findViewById(id)).getDrawable().getIntrinsicWidth() > 0);
		}
		LinearLayout adHolder = game.activity.findViewById(R.id.linear_layout_ad_holder);
		assertTrue(adHolder.getChildAt(0) instanceof AdView);

		// Board geometry is read from CircleLayout once the activity has laid out, so the probe
		// points follow the screen size.
		CircleLayout board = CircleLayout.getInstance();
		float x = board.getCenter().x;
		float y = board.getCenter().y;
		double outer = board.getOuterCircle().getRadius();
		double middle = board.getMiddleCircle().getRadius();
		double inner = board.getInnerCircle().getRadius();
		// The shackle point lies 45 degrees up and to the left on the outer circle, moved right by
		// half the middle-to-inner ring width and up by half the inner radius: with centre (200,
		// 300) and radii 100, 80 and 60, x = 200 - 70.7 + 10 = 139.3 and y = 300 - 70.7 - 30 =
		// 199.3.
		double shackleX = x - outer * Math.cos(Math.PI / 4) + (middle - inner) / 2;
		double shackleY = y - outer * Math.sin(Math.PI / 4) - inner / 2;
		assertEquals(game.color(R.color.lock_hand), pixel(shackleX, shackleY));
		// Halfway between the outer and middle radii below the centre lies inside the outer ring:
		// 90 below for radii 100 and 80.
		assertEquals(game.color(R.color.circle_outer), pixel(x, y + (outer + middle) / 2));
		assertEquals(game.color(R.color.circle_middle), pixel(x, y + (middle + inner) / 2));
		assertEquals(game.color(R.color.circle_inner), pixel(x + inner * 0.8, y));
		assertEquals(game.color(R.color.circle_inner_lock), pixel(board.getLowerCircle().getCenter().x, board.getLowerCircle().getCenter().y));
	}

	private int pixel(double x, double y) {
		// The casts truncate, so 139.3 reads pixel 139.
		return game.screen.getPixel((int) x, (int) y);
	}

	@Test
	public void hitLowersTheCountPlaysTheSuccessSoundAndPlacesANewTarget() {
		game.startAt(3).tap();
		// A baseline, so the check after the hit counts only the play it causes.
		int sounds = game.timesPlayed("successSound", R.raw.success);
		game.untilOnTarget();
		game.tap();
		game.frames(1);
		assertEquals("2", game.remainingText());
		assertEquals(sounds + 1, game.timesPlayed("successSound", R.raw.success));
		game.untilOnTarget();
	}

	@Test
	public void stoppingOffTheTargetFailsAndTheLevelStartsAgainAfterASecond() {
		game.startAt(2).tap();
		game.untilOnTarget();
		game.tap();
		// Two frames after the hit, the needle is not on the newly placed target.
		game.frames(2);
		assertEquals("1", game.remainingText());
		int background = game.backgroundColor();
		int sounds = game.timesPlayed("wrongSound", R.raw.wrong);
		game.tap();
		game.frames(1);
		assertEquals(game.color(R.color.background_loose), game.backgroundColor());
		assertEquals(sounds + 1, game.timesPlayed("wrongSound", R.raw.wrong));
		// 55 frames, about 880 ms: the failed level has not restarted yet; 8 more bring it to
		// about 1008 ms, after which the count is back to the level's 2.
		game.frames(55);
		assertEquals("1", game.remainingText());
		game.frames(8);
		assertEquals("2", game.remainingText());
		// The restart moves to another colour of the cycle, not back to the failure colour.
		assertNotEquals(background, game.backgroundColor());
		assertNotEquals(game.color(R.color.background_loose), game.backgroundColor());
	}

	@Test
	public void lettingTheNeedlePassTheTargetFails() {
		game.start().tap();
		int sounds = game.timesPlayed("wrongSound", R.raw.wrong);
		game.untilPast();
		assertEquals(game.color(R.color.background_loose), game.backgroundColor());
		assertEquals(sounds + 1, game.timesPlayed("wrongSound", R.raw.wrong));
	}

	@Test
	public void passingATrapGivesANewTargetAndStoppingOnOneFails() {
		game.startAt(6).tap();
		Object watchView = game.activity.findViewById(R.id.watch_view);
		// Sets WatchView's private trap field; ten frames later the target is drawn in the trap
		// colour.
		ReflectionHelpers.setField(watchView, "trap", 6);
		game.frames(10);
		Circle target = ReflectionHelpers.getField(watchView, "targetCircle");
		assertEquals(game.color(R.color.circle_target_trap), pixel(target.getCenter().x, target.getCenter().y));
		game.untilPast();
		game.frames(1);
		// Letting a trap pass costs nothing: the count stays at 6, the background is not the
		// failure colour and the new target is not a trap.
		assertEquals("6", game.remainingText());
		assertNotEquals(game.color(R.color.background_loose), game.backgroundColor());
		assertFalse(game.targetIsTrap());

		// The same set-up again, but this time the needle is stopped on the trap.
		ReflectionHelpers.setField(watchView, "trap", 6);
		game.untilOnTarget();
		game.tap();
		game.frames(1);
		assertEquals(game.color(R.color.background_loose), game.backgroundColor());
	}

	@Test
	public void lastHitOpensTheLockSavesTheNextLevelAndStartsIt() {
		game.start();
		int sounds = game.timesPlayed("winSound", R.raw.win);
		game.winLevel();
		assertEquals(sounds + 1, game.timesPlayed("winSound", R.raw.win));
		// The count is hidden once the lock opens.
		assertFalse(game.remainingShown());
		String saved = PrefsStore.getString("CLEANED_DATA", null);
		// The save holds the next level, encrypted with the same cipher that reads it.
		assertEquals("2", AesCipher.getInstance(game.activity).decryptString(saved));
		game.frames(63);
		assertEquals("Level: 2", game.levelText());
		assertEquals("2", game.remainingText());
		assertTrue(game.remainingShown());
	}

	@Test
	public void reopenedGameStartsAtTheSavedLevelOrAtOneWhenTheSaveDoesNotDecrypt() {
		game.startAt(4);
		assertEquals("Level: 4", game.levelText());
		assertEquals("4", game.remainingText());

		// A stored value that is not an encryption of a level; the next start must fall back to
		// level 1.
		PrefsStore.putString("CLEANED_DATA", "bm90IGEgc2F2ZQ==");
		game.start();
		assertEquals("Level: 1", game.levelText());
		assertEquals("1", game.remainingText());
	}
}
