/*
 * Receives the ad-list response requested by AdLoader.requestAdvertisementAndStorage. When the
 * response carries both ads and configs, it queues AdStorageRunnable through the loader's execute
 * to save them. The app icon record is built from the response's icon URL and MD5 plus the host
 * package name before that check.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.model.entity.AppIcon;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.util.ArrayUtils;

import java.util.List;

/**
 * 广告接口请求，获取广告信息
 */
class AdRequestCallback implements ResponseListener<AdResponse> {
    final AdLoader loader;

    AdRequestCallback(AdLoader loader) {
        this.loader = loader;
    }

    /**
     * Failures are dropped: stored data stays as it was and no one is notified.
     */
    @Override
    public void onFailure(int code, String msg, @Nullable Throwable throwable) {
    }

    @Override
    public void onSuccess(@NonNull AdResponse arResponse) {
        List<AdInfo> ads = arResponse.getAds();
        List<AdConfig> plans = arResponse.getConfigs();
        String packageName = DalsariaAdManager.getInstance().getPackageName();
        final AppIcon appIcon = new AppIcon();
        appIcon.setUrl(arResponse.getIconUrl());
        appIcon.setMd5(arResponse.getIconMd5());
        appIcon.setPackageName(packageName);
        // If either list is empty, nothing is written, the icon included, so a partial response
        // leaves existing stored ads untouched.
        if (!ArrayUtils.isEmpty(ads) && !ArrayUtils.isEmpty(plans)) {
            loader.execute(new AdStorageRunnable(this, ads, plans, appIcon));
        }
    }
}
