/*
 * Connects the local database read to the realtime request. Whatever list the read produces is
 * passed to AdLoader.requestAdsIfIdle along with the position and the caller's subscriber, and a
 * failed read passes null instead, so the realtime request is attempted either way.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

import java.util.List;

/**
 * 广告回调
 */
class AdListCallback extends AdSubscriber<List<AdInfo>> {

    private final AdPosition position;
    private final AdSubscriber callback;
    final AdLoader loader;

    AdListCallback(AdLoader loader, AdPosition adPosition, AdSubscriber callback) {
        this.loader = loader;
        this.position = adPosition;
        this.callback = callback;
    }

    protected void onAdsLoaded(List<AdInfo> cachedAds) {
        loader.requestAdsIfIdle(position, cachedAds, callback);
    }

    @Override
    protected void onResult(List<AdInfo> ads) {
        onAdsLoaded(ads);
    }

    @Override
    protected void onError(Throwable exception) {
        // A failed local read still triggers the realtime request, just with no ad ids to send.
        loader.requestAdsIfIdle(position, null, callback);
    }

}
