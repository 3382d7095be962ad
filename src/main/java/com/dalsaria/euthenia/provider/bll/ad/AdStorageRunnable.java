/*
 * Writes a successful ad-list response to the local database and prefetches its files, reaching
 * every repository through callback.loader. It replaces the ad rows, config rows and app icon
 * first. Then, for each ad, it replaces the frequency control and materials, and for each config,
 * the content rows. Image and cover files enter the image cache only when their MD5 matches, and
 * missing splash videos are queued for download.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.core.db.entity.AdFreqControl;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.db.entity.AdMaterial;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.provider.dal.model.entity.AppIcon;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.util.List;

/**
 * 获取广告接口信息
 * 数据解析，保存数据库
 */
class AdStorageRunnable implements Runnable {

    private final AppIcon appIcon;
    final AdRequestCallback callback;
    private final List<AdConfig> plans;
    private final List<AdInfo> ads;

    AdStorageRunnable(AdRequestCallback callback, List<AdInfo> ads, List<AdConfig> plans, AppIcon appIcon) {
        this.callback = callback;
        this.ads = ads;
        this.plans = plans;
        this.appIcon = appIcon;
    }

    @Override
    public void run() {
        // Any failure stops the remaining writes and is only logged, so rows written before it
        // stay in place.
        try {
            callback.loader.adPositionStore.replaceList(ads);
            callback.loader.adRecordDao.replaceList(plans);
            callback.loader.appIconDao.replace(appIcon);
            callback.loader.cacheFileIfValid(appIcon.getMd5(), appIcon.getUrl());
            for (AdInfo ad : ads) {
                AdFreqControl freqControl = ad.getFreqControl();
                List<AdMaterial> adMaterials = ad.getMaterials();
                callback.loader.freqControlDao.replace(freqControl);
                // The old materials for the ad's placement id are deleted before the new ones are
                // inserted, so materials the server no longer sends are removed.
                callback.loader.adMaterialDao.deleteByParentId(ad.getPlacementId().longValue());
                callback.loader.adMaterialDao.replaceList(adMaterials);
            }
            for (AdConfig plan : plans) {
                // Contents use the same delete-then-replace order, keyed by the config id.
                callback.loader.adSourceDao.deleteByAdid(plan.getId().longValue());
                callback.loader.adSourceDao.replaceList(plan.getContents());
                for (AdContent source : plan.getContents()) {
                    // Image ads cache the content file itself; other types cache only the cover
                    // image here.
                    if (AdType.isImageType(plan.getType())) {
                        callback.loader.cacheFileIfValid(source.getMd5(), source.getUrl());
                    } else {
                        callback.loader.cacheFileIfValid(source.getCoverMd5(), source.getCoverUrl());

                        //开屏广告的视频未缓存时先下载
                        if (plan.getPositionId().intValue() == AdPosition.SPLASH.getId()) {
                            // Only splash videos are prefetched, and only when the file for that
                            // MD5 is missing or has zero length.
                            File videoFile = new File(VideoCache.getVideoPathSafe(source.getMd5()));
                            if (!videoFile.exists() || videoFile.length() == 0) {
                                VideoCache.enqueueDownload(true, source);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(AdLoader.TAG, e);
        }
    }

}
