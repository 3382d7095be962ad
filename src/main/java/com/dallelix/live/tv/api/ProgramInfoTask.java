/*
 * FutureTask over a ProgramInfoFetcher. Its done() passes the program list string to the
 * ResultCallback on the thread that finished the task.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.ResultCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Hands on the plugin's program list (JSON). A cancelled or failed fetch hands on nothing.
 */
class ProgramInfoTask extends FutureTask<String> {
    private final ResultCallback callback;

    ProgramInfoTask(ChannelManager manager, ProgramInfoFetcher fetcher, ResultCallback callback) {
        super(fetcher);
        this.callback = callback;
    }

    @Override
    protected void done() {
        if (isCancelled()) {
            return;
        }
        try {
            // get() does not block here, because done() runs only after the task has finished.
            callback.onResult(get());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
