/*
 * Runs on the thread started by AdLoader.loadSplashAds: it creates a new AdLoader and queues the
 * splash database read, with results going to SplashListCallback.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

/***
 * 启动页的广告预加载
 */
final class SplashLoadRunnable implements Runnable {
    final OnAdsListener listener;

    SplashLoadRunnable(OnAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            AdLoader adLoader = new AdLoader();
            adLoader.loadCachedAds(AdPosition.SPLASH, new SplashListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            //如果有异常发生则直接返回null数据
            if (null != this.listener) {
                this.listener.onAdsReady(null);
            }
        }
    }
}
