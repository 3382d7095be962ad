/*
 * Gives the SDK's named AdLoadRequest schedulers, each of which runs a Runnable somewhere: MAIN
 * posts it to the main looper through UiThread.handler, and the others hand it to an Executor
 * wrapped by of.
 */
package com.dalsaria.euthenia.provider.dal.concurrent.scheduler;

import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.provider.thread.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's schedulers: the main thread, database and file work, one background thread, the network pool.
 */
public final class Schedulers {

    public static final AdLoadRequest MAIN = new AdLoadRequest() {
        @Override
        public void execute(Runnable runnable) {
            UiThread.handler.post(runnable);
        }
    };
    public static final AdLoadRequest IO = of(Executors.newCachedThreadPool());
    /**
     * One thread, so tasks given to BACKGROUND run one at a time in the order they were given.
     */
    public static final AdLoadRequest BACKGROUND = of(Executors.newSingleThreadExecutor());
    public static final AdLoadRequest DEFAULT = of(ThreadPools.NET_EXECUTOR);

    private Schedulers() {
    }

    public static AdLoadRequest of(final Executor executor) {
        return new AdLoadRequest() {
            @Override
            public void execute(Runnable runnable) {
                executor.execute(runnable);
            }
        };
    }
}
