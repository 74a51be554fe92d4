package com.garvonex.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvonex.controllers.GameManager;
import com.garvonex.controllers.PrefsStore;
import com.garvonex.media.AesCipher;
import com.garvonex.popcrazylock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The start: Robolectric is the game's host here. Starts GameActivity as Android does and plays the moves
// of -Dmoves, space-separated: tap, frames:N, click:achievements|share|leaderboard|like, back.
// The tests drive the game through the same methods.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
	GameActivity activity;
	Bitmap screen;

	@Test
	public void play() throws IOException {
		start();
		// An empty property gives one empty string, which is skipped.
		for (String move : System.getProperty("moves", "").trim().split("\\s+")) {
			if (move.isEmpty()) continue;
			move(move);
			System.out.println(move + " -> " + state());
		}
		// One frame so the last move's queued work runs before the results are read.
		frames(1);
		List<Intent> opened = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) opened.add(0, intent);
		for (Intent screen : opened) {
			Intent shared = screen.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("opened: " + screen.toUri(0) + (shared == null ? "" : " sharing: " + shared.getStringExtra(Intent.EXTRA_TEXT)));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		}
		System.out.println("finishing: " + activity.isFinishing());
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}

	// a new game started over a save of the given level, written as a won level writes it
	PlayGame startAt(int level) {
		// The first start supplies the context AesCipher needs. The second start reads the save
		// just written.
		start();
		PrefsStore.putString("CLEANED_DATA", AesCipher.getInstance(activity).encryptString(String.valueOf(level)));
		return start();
	}

	PlayGame start() {
		// Unpaused so that setup lays out and draws the window normally.
		ShadowChoreographer.setPaused(false);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// as on a phone, the board views draw only when they invalidated themselves
		activity.findViewById(R.id.watch_view).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		activity.findViewById(R.id.watch_view_background).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// the display's frames come from frames() alone: an invalidated view does not move the clock on
		ShadowChoreographer.setPaused(true);
		return this;
	}

	void move(String move) {
		String[] parts = move.split(":");
		switch (parts[0]) {
		case "tap":
			tap();
			break;
		case "frames":
			frames(Integer.parseInt(parts[1]));
			break;
		case "click":
			click(parts[1]);
			break;
		case "back":
			back();
			break;
		default:
			throw new IllegalArgumentException("unknown move: " + move);
		}
	}

	// a touch down on the board
	void tap() {
		View board = activity.findViewById(R.id.frameLayoutRoot);
		long now = SystemClock.uptimeMillis();
		// Only a down event, at the centre of the board.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, board.getWidth() / 2f, board.getHeight() / 2f, 0);
		board.dispatchTouchEvent(down);
		down.recycle();
	}

	// the host's display: each frame draws the window, then lets 16 ms of the main looper pass
	void frames(int count) {
		View window = activity.getWindow().getDecorView();
		for (int i = 0; i < count; i++) {
			if (screen == null) {
				// Created once, at the window size of the first frame, and reused afterwards.
				screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			}
			window.draw(new Canvas(screen));
			// At 16 ms a frame, 63 frames is 1008 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	void click(String button) {
		int id;
		switch (button) {
		case "achievements":
			id = R.id.imageViewAchievments;
			break;
		case "share":
			id = R.id.imageViewShare;
			break;
		case "leaderboard":
			id = R.id.imageViewLeaderboard;
			break;
		case "like":
			id = R.id.imageViewLike;
			break;
		default:
			throw new IllegalArgumentException("unknown button: " + button);
		}
		activity.findViewById(id).performClick();
	}

	void back() {
		// Both down and up are sent, since the activity may act on either.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	String levelText() {
		return ((TextView) activity.findViewById(R.id.text_view_level)).getText().toString();
	}

	String remainingText() {
		return ((TextView) activity.findViewById(R.id.text_view_remaining_points)).getText().toString();
	}

	boolean remainingShown() {
		return activity.findViewById(R.id.text_view_remaining_points).getVisibility() == View.VISIBLE;
	}

	String state() {
		return levelText() + ", remaining " + remainingText() + (remainingShown() ? " (shown)" : " (hidden)");
	}

	// whether the last frame found the needle on the target (WatchView.checkHit logs YES)
	boolean onTarget() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TEST");
		// Scans newest first, so the most recent YES or No decides.
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("YES")) return true;
			if (logs.get(i).msg.startsWith("No")) return false;
		}
		return false;
	}

	int backgroundColor() {
		return ((ColorDrawable) activity.findViewById(R.id.watch_view_background).getBackground()).getColor();
	}

	int color(int colorResId) {
		return activity.getResources().getColor(colorResId);
	}

	// how often GameManager has played one of its sounds (its field successSound, wrongSound or winSound)
	int timesPlayed(String sound, int rawResId) {
		// Null until the sound has first played, which counts as 0. The field and pool names must
		// match GameManager and SoundPlayer.
		Object player = ReflectionHelpers.getField(GameManager.getInstance(), sound);
		if (player == null) return 0;
		SoundPool pool = ReflectionHelpers.getField(player, "pool");
		return shadowOf(pool).getResourcePlaybacks(rawResId).size();
	}

	boolean targetIsTrap() {
		return ReflectionHelpers.getField(activity.findViewById(R.id.watch_view), "trapped");
	}

	// frames until the needle is on the target (the one placed after the last hit included)
	void untilOnTarget() {
		// At most 300 frames, about 4.8 seconds.
		for (int i = 0; i < 300; i++) {
			frames(1);
			if (onTarget()) return;
		}
		fail("the needle does not reach the target");
	}

	// frames until the needle has left the target
	void untilPast() {
		untilOnTarget();
		while (onTarget()) frames(1);
	}

	// plays the level out from its start: a target in the trap colour is let pass, every other one is hit
	void winLevel() {
		// The first tap starts the needle. The count is read after it.
		tap();
		int remaining = Integer.parseInt(remainingText());
		while (remaining > 0) {
			untilOnTarget();
			if (targetIsTrap()) {
				// A trap is let pass and does not lower the count.
				untilPast();
				continue;
			}
			tap();
			// One frame lets the hit register before the next target is searched for.
			frames(1);
			remaining--;
		}
	}
}
