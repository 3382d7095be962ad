/*
 * Wraps the caller's subscriber for the realtime request. A result, which may be null, is logged
 * and passed straight on. An error first triggers a fresh ad download for the same position
 * through requestAdvertisementAndStorage and is then forwarded. No checks on the ad itself happen
 * here.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 获取广告验证
 */
class AdValidateCallback extends AdSubscriber<AdInfo> {
    final AdLoader loader;
    private final AdSubscriber callback;
    private final AdPosition position;

    AdValidateCallback(AdLoader loader, AdSubscriber callback, AdPosition adPosition) {
        this.loader = loader;
        this.callback = callback;
        this.position = adPosition;
    }

    /**
     * Null results are forwarded too, so the caller must handle a missing ad.
     */
    public void onAdValidated(@Nullable AdInfo validatedAvailableAdPlacement) {
        Logger.info(AdLoader.TAG, "---Request validate available ad placements SUCCEED---> validatedAvailableAdPlacement: " + validatedAvailableAdPlacement);
        callback.deliver(validatedAvailableAdPlacement);
    }

    @Override
    public void onResult(@Nullable AdInfo availableAdPlacement) {
        onAdValidated(availableAdPlacement);
    }

    @Override
    public void onError(Throwable e) {
        // Refreshes the stored ads for this position before passing the error on. For AD_EXIT,
        // requestAdvertisementAndStorage sends nothing.
        Logger.warn(AdLoader.TAG, "---Request validate available ad placements FAILED, ignore validated and call requestAdvertisementAndStorage. ---> throwable: " + e);
        loader.requestAdvertisementAndStorage(position.getId());
        callback.deliverError(e);
    }
}
