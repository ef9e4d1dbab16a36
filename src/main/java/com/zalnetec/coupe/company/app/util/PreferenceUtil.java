package com.zalnetec.coupe.company.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved settings (its default SharedPreferences). AppUtil reads and writes the same
 * store.
 */
public class PreferenceUtil {

	protected static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The value saved under key, "" when none is. */
	public static String getString(Context context, String key) {
		// A key saved with a non-string value throws ClassCastException here.
		return preferences(context).getString(key, "");
	}

	public static void remove(Context context, String key) {
		// commit blocks until the removal is written.
		preferences(context).edit().remove(key).commit();
	}
}
