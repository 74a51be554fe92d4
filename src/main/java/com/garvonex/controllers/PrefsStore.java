/*
 * Reads and writes strings in one private shared-preferences file, which is fetched through
 * ActivitySetup's context on each call.
 */
package com.garvonex.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.m2factory.core.ActivitySetup;

public class PrefsStore {
	public static final String encKeyPartKey = "ENC_KEY_PART";
	private static final String PREFS_NAME = "pop_crazy_lock";

	private static SharedPreferences getPreferences() {
		return ActivitySetup.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		// apply writes to disk in the background, but getString sees the new value at once.
		getPreferences().edit().putString(key, value).apply();
	}
}
