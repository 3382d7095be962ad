package com.dalsaria.euthenia.provider.dal.concurrent.scheduler;

import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.provider.thread.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's schedulers: the main thread, database and file work, one background thread, the network pool.
 */
public final class Schedulers {

    public static final Scheduler MAIN = new Scheduler() {
        @Override
        public void execute(Runnable runnable) {
            UiThread.handler.post(runnable);
        }
    };
    public static final Scheduler IO = of(Executors.newCachedThreadPool());
    public static final Scheduler BACKGROUND = of(Executors.newSingleThreadExecutor());
    public static final Scheduler DEFAULT = of(ThreadPools.NET_EXECUTOR);

    private Schedulers() {
    }

    public static Scheduler of(final Executor executor) {
        return new Scheduler() {
            @Override
            public void execute(Runnable runnable) {
                executor.execute(runnable);
            }
        };
    }
}
