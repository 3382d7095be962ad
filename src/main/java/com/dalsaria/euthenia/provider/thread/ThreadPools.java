/*
 * Holds one cached pool, which starts threads as needed with no upper limit and reuses idle ones.
 */
package com.dalsaria.euthenia.provider.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared thread pools.
 */
public final class ThreadPools {

    /**
     * Network requests and downloads.
     */
    public static final ExecutorService NET_EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPools() {
    }
}
