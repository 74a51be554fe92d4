/*
 * Shared game state behind one lazily made instance: the level being played, which background
 * colour is shown, three sounds made on first use, and a run count, the version code and an
 * encrypted save kept through PrefsStore. Every resource, sound and package lookup goes through
 * the Context that ActivitySetup holds, so ActivitySetup.attach must run before any of them; until
 * then getContext returns null. The saved level comes back by decrypting the stored string with
 * AesCipher and parsing it. The run count decides whether showRatingPrompt opens its dialog.
 */
package com.garvonex.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.garvonex.media.AesCipher;
import com.garvonex.popcrazylock.R;
import com.m2factory.core.ActivitySetup;
import com.m2factory.core.SoundPlayer;
import com.m2factory.utils.RatingManager;

public class GameManager {
	/**
	 * Preference key of the encrypted saved level; the tests read and write the same literal.
	 */
	private static final String CLEANED_DATA = "CLEANED_DATA";
	private static final String RUNS = "RUNS";
	private static final String VERSION_CODE = "VERSION_CODE";
	/**
	 * showRatingPrompt compares the run count to this value for equality, so the prompt belongs to
	 * that one run and not to later ones.
	 */
	private static final int RUNS_BEFORE_RATING = 5;
	/**
	 * The order here is the order of the cycle; backgroundIndex points into it.
	 */
	private static final int[] BACKGROUND_COLORS = { R.color.background_blue, R.color.background_purple,
			R.color.background_green, R.color.background_orange };

	private static GameManager instance = null;

	/**
	 * Level held in memory, apart from the saved one.
	 */
	private int level = 1;
	/**
	 * Stays within 0 to 3, since it only ever changes modulo the array length.
	 */
	private int backgroundIndex = 0;
	private SoundPlayer successSound;
	private SoundPlayer wrongSound;
	private SoundPlayer winSound;

	private GameManager() {}

	public static GameManager getInstance() {
		if (instance == null) instance = new GameManager();
		return instance;
	}

	private Context getContext() {
		return ActivitySetup.getInstance().getContext();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// the saved level; 1 when nothing is saved or the save does not read back as a number
	public int getSavedLevel() {
		String saved = PrefsStore.getString(CLEANED_DATA, null);
		if (saved == null) return 1;
		try {
			// Only unchecked exceptions fall back to 1, which covers a NumberFormatException from
			// a decrypted text that is not a whole number.
			return Integer.parseInt(AesCipher.getInstance(getContext()).decryptString(saved));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	public int getBackgroundColor() {
		return getContext().getResources().getColor(BACKGROUND_COLORS[backgroundIndex]);
	}

	public void resetBackgroundColor() {
		// Moves on to the next colour rather than back to the first: from index 3 (orange), (3 +
		// 1) % 4 = 0 gives blue again.
		backgroundIndex = (backgroundIndex + 1) % BACKGROUND_COLORS.length;
	}

	public int getLooseBackgroundColor() {
		return getContext().getResources().getColor(R.color.background_loose);
	}

	public Typeface getTitleTypeface() {
		return Typeface.DEFAULT_BOLD;
	}

	public void playSuccessSound() {
		// Made on first play and kept, so later plays reuse one player.
		if (successSound == null) successSound = createSound(R.raw.success);
		successSound.play();
	}

	public void playWrongSound() {
		if (wrongSound == null) wrongSound = createSound(R.raw.wrong);
		wrongSound.play();
	}

	public void playWinSound() {
		if (winSound == null) winSound = createSound(R.raw.win);
		winSound.play();
	}

	private SoundPlayer createSound(int rawResId) {
		// Plays on SoundPlayer.DEFAULT_STREAM, the stream ActivitySetup.prepare hands to the
		// volume keys.
		return new SoundPlayer(getContext(), false, SoundPlayer.DEFAULT_STREAM, rawResId);
	}

	public void incrementRuns() {
		// Read, add one, write back as text: a stored "4" becomes "5".
		PrefsStore.putString(RUNS, String.valueOf(getRuns() + 1));
	}

	private int getRuns() {
		// "0" before any run is stored; a stored value that is not a number throws
		// NumberFormatException, which is not caught here.
		return Integer.parseInt(PrefsStore.getString(RUNS, "0"));
	}

	public void storeVersionCode() {
		// If the lookup of the app's own package fails, the exception is swallowed and no version
		// code is stored.
		try {
			int versionCode = getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			PrefsStore.putString(VERSION_CODE, String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e) { }
	}

	public String getPackageName() {
		return getContext().getPackageName();
	}

	// asks the player once, on the run that reaches RUNS_BEFORE_RATING, to rate the game
	public void showRatingPrompt(final Activity activity) {
		// Reads the counter as it stands at the call, so runs 1 to 4 and every run after 5 return
		// without a dialog.
		if (getRuns() != RUNS_BEFORE_RATING) return;
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the rating page for this app's package; the negative button has no
						// listener and only closes the dialog.
						RatingManager.getInstance().openRatingPage(activity, getPackageName());
					}
				})
				.setNegativeButton(R.string.rate_no, null)
				.show();
	}
}
