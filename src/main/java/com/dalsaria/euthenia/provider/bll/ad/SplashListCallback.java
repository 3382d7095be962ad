/*
 * Receives the splash preload result and stores it in the static AdLoader.cachedAds before
 * notifying the listener, so the next splash request sends those ad ids to the realtime endpoint.
 * On error, the static list is cleared and the listener gets null.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

import java.util.List;

/**
 * 广告获取回调
 */
class SplashListCallback extends AdSubscriber<List<AdInfo>> {
    final SplashLoadRunnable runnable;

    SplashListCallback(SplashLoadRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 缓存成功数据 通过监听回调向外传递
     */
    protected void onSplashAdsLoaded(List<AdInfo> splashAds) {
        AdLoader.cachedAds = splashAds;
        if (runnable.listener != null) {
            runnable.listener.onAdsReady(AdLoader.cachedAds);
        }
    }

    @Override
    protected void onResult(List<AdInfo> splashAds) {
        onSplashAdsLoaded(splashAds);
    }

    @Override
    protected void onError(Throwable throwable) {
        AdLoader.cachedAds = null;
        if (runnable.listener != null) {
            runnable.listener.onAdsReady(null);
        }
    }

}
