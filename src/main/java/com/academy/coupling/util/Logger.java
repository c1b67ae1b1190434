package com.academy.coupling.util;

import android.util.Log;

/**
 * 로그 출력 유틸
 * Thin wrapper over android.util.Log that writes every message under one fixed tag, except d1.
 */
public class Logger {
	/** Tag used by every method except d1. */
	private static final String TAG = "Coupling";

	public static void d(String msg) {
		// android.util.Log throws on a null message, so null is logged as the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		// Null is handled the same way as in d.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	/**
	 * Debug log under the caller's own tag.
	 */
	public static void d1(String tag, String msg) {
		// tag is passed on unchanged; msg gets the same null handling as the other methods.
		Log.d(tag, String.valueOf(msg));
	}
}
