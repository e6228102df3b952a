/*
 * Reads and writes int values in the private preferences file named huodaole.
 */
package com.synonia.huodaole.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file.
 */
public class SelfSharedPreference {

	private SharedPreferences preferences;

	public SelfSharedPreference(Context context) {
		preferences = context.getSharedPreferences("huodaole", Context.MODE_PRIVATE);
	}

	public int getKeyInt(String key) {
		// A key never written reads as 0, so a stored 0 cannot be told apart from a missing key.
		return preferences.getInt(key, 0);
	}

	public void setKeyInt(String key, int value) {
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		preferences.edit().putInt(key, value).commit();
	}
}
