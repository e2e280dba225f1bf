/*
 * Wraps one private preferences file, epilepsy_data, with typed save and read calls; every
 * instance opens the same file, so values saved through one are read by any other.
 */
package com.np.epilepsydiagnosis.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small flags and values of the app in one preferences file.
 */
public class SavePreferenceAndData {

	private static final String PREF_NAME = "epilepsy_data";

	private final SharedPreferences preferences;

	private SavePreferenceAndData(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static SavePreferenceAndData getInstance(Context context) {
		return new SavePreferenceAndData(context);
	}

	public void saveBooleanData(String key, boolean value) {
		// commit writes to disk before returning, and its success result is dropped.
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false here, null for strings and 0 for ints, so an absent value
		// looks the same as a stored default.
		return preferences.getBoolean(key, false);
	}

	public void saveStringData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getStringData(String key) {
		return preferences.getString(key, null);
	}

	public void saveIntData(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getIntData(String key) {
		return preferences.getInt(key, 0);
	}
}
