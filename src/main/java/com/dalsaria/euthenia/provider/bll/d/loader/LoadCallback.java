/*
 * Two-way result of a load: the built entry of type M or the failure's Throwable.
 */
package com.dalsaria.euthenia.provider.bll.d.loader;

/**
 * Outcome of building an ad entry: onSuccess on the UI thread, onFailure on the loader's thread.
 */
public interface LoadCallback<F, M> {

    void onSuccess(M adEntry);

    void onFailure(Throwable throwable);
}
