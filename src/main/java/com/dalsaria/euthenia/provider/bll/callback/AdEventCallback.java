/*
 * Receives either the AdInfo that was loaded or the Throwable that stopped it.
 */
package com.dalsaria.euthenia.provider.bll.callback;

import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * Outcome of loading an ad for display.
 */
public interface AdEventCallback {

    void onLoaded(AdInfo adInfo);

    void onFailed(Throwable throwable);
}
