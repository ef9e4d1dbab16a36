package com.zalnetec.coupe.company.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App helpers: the version name, and saved values (the store of PreferenceUtil, whose getString
 * it shares).
 */
public class AppUtil extends PreferenceUtil {

	/** The app's version name, "" if it can't be read. */
	public static String getVersionName(Context context) {
		try {
			// versionName may be null when the manifest sets none; only a missing package gives
			// "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes before returning, so a read right after sees the value, but it blocks
		// the calling thread.
		preferences(context).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	/** The value saved under key, "" when none is. */
	public static String getValue(Context context, String key) {
		return getString(context, key);
	}

	/**
	 * A key with no saved value is simply skipped.
	 */
	public static void removePreferences(Context context, String... keys) {
		for (String key : keys) {
			remove(context, key);
		}
	}
}
