/*
 * Thin static wrappers that pass a tag and message unchanged to android.util.Log at the error,
 * verbose, debug, info and warning levels.
 */
package com.caldetro.xingfujiayuan.utils;

import android.util.Log;

public class Logger {

	public static void e(String TAG, String e) {
			Log.e(TAG, e);
	}
	
	public static void v(String TAG, String v) {
			Log.v(TAG, v);
	}
	
	public static void d(String TAG, String d) {
			Log.d(TAG, d);
	}
	
	public static void i(String TAG, String i) {
			Log.i(TAG, i);
	}
	
	public static void w(String TAG, String w) {
			Log.w(TAG, w);
	}
}
