/*
 * Callback for the splash preload started by AdLoader.loadSplashAds; it receives null when loading
 * fails.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

import java.util.List;

public interface OnAdsListener {
    /**
     * 回调处理方法，当开屏广告数据准备好时
     *
     * @param splashAds 开屏广告列表
     */
    void onAdsReady(List<AdInfo> splashAds);
}
