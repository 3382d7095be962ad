/*
 * Funnels a delivered value through onNext to onResult, and an error to onError; both hooks do
 * nothing unless a subclass overrides them.
 */
package com.dalsaria.euthenia.provider.thread;

/**
 * Receives one result or one error, on the thread that delivers it.
 */
public abstract class AdSubscriber<T> {

    public void deliver(T value) {
        onNext(value);
    }

    public void deliverError(Throwable throwable) {
        onError(throwable);
    }

    /**
     * Overriding this without calling super bypasses onResult.
     */
    public void onNext(T value) {
        onResult(value);
    }

    protected void onResult(T value) {
    }

    protected void onError(Throwable throwable) {
    }
}
