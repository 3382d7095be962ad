/*
 * Static helpers that forward a tag and message to android.util.Log at debug, info, warning or
 * error level; String.valueOf turns a null message into the text "null" before it is logged.
 */
package com.dalsaria.euthenia.util.log;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable throwable) {
        // The throwable's own text becomes the message and the throwable is passed along too, so
        // its stack trace is logged.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
