/*
 * Two outcomes of an image load; ImageLoader.load calls exactly one of them, on the calling
 * thread.
 */
package com.dalsaria.euthenia.util.callback;

/**
 * Result of an image load.
 */
public interface ImageCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);
}
