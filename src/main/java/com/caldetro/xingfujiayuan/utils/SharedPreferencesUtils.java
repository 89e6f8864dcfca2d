/*
 * Wraps one private preferences file behind a static instance. init must run before getInstance,
 * which otherwise returns null. Missing strings come back empty and missing booleans come back
 * false.
 */
package com.caldetro.xingfujiayuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file; TDApplication initialises it. */
public class SharedPreferencesUtils {

	private static SharedPreferencesUtils instance;
	private final SharedPreferences sp;

	private SharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences("td_prefs", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Holding the application context keeps the instance from holding on to an activity.
		instance = new SharedPreferencesUtils(context.getApplicationContext());
	}

	public static SharedPreferencesUtils getInstance() {
		return instance;
	}

	public void saveInfo(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		sp.edit().putString(key, value).commit();
	}

	public String getInfo(String key) {
		return sp.getString(key, "");
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}
}
