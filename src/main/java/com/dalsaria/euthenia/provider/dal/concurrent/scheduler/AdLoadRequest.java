/*
 * Abstract way of running a Runnable; each subclass chooses the thread.
 */
package com.dalsaria.euthenia.provider.dal.concurrent.scheduler;

/**
 * Where a piece of work runs.
 */
public abstract class AdLoadRequest {

    public abstract void execute(Runnable runnable);
}
