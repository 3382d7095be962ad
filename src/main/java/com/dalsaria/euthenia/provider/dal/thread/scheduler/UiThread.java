/*
 * Holds one Handler on the main looper, shared so that any thread can post work to the main
 * thread.
 */
package com.dalsaria.euthenia.provider.dal.thread.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread.
 */
public final class UiThread {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThread() {
    }
}
