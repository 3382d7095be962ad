/*
 * Writes to logcat at verbose, debug or info level under the tag "LiveTv"; String.valueOf turns a
 * null message into "null", so Log never gets null.
 */
package com.dallelix.live.tv.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {

	private static final String TAG = "LiveTv";

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
