/*
 * Reads the stored ads for one position, narrows them and hands them to the subscriber, then
 * removes configs past their close date. For the splash position, ads whose first content row is a
 * video not yet on disk are dropped. Among the remaining ads, those whose config has mode 0 are
 * preferred, and the full list is delivered only when none has mode 0. Cleanup runs after
 * delivery, and any exception is logged and delivered as an error.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读取广告位的缓存广告，
 * 并清理已关闭的广告计划
 */
class CachedAdLoader implements Runnable {
    final AdLoader loader;
    private final AdPosition position;
    private final AdSubscriber callback;

    CachedAdLoader(AdLoader loader, AdPosition adPosition, AdSubscriber callback) {
        this.loader = loader;
        this.position = adPosition;
        this.callback = callback;
    }

    /**
     * 检查视频是否已经下载
     * 获取没下载完视频集合
     */
    private List<AdInfo> findMissingVideos(List<AdInfo> cachedAds) {
        // Only the first content row for each ad is checked; an ad with no content row or a
        // non-video type is kept.
        List<AdInfo> missingVideos = new ArrayList<>();
        for (AdInfo record : cachedAds) {
            AdContent adSource = (AdContent) loader.adSourceDao.queryFirst(null,
                    "adid = ?", new String[]{String.valueOf(record.getAdId())}, null);
            if (null != adSource && adSource.getType().intValue() == AdType.VIDEO.getValue()) {
                File videoFile = new File(VideoCache.getVideoPathSafe(adSource.getMd5()));
                // A zero-length file counts as missing, just like an absent one.
                if (!videoFile.exists() || videoFile.length() == 0) {
                    missingVideos.add(record);
                }
            }
        }
        return missingVideos;
    }

    @Override
    public void run() {
        try {
            // If the query returns null, no filtering runs and null is delivered.
            List<AdInfo> cachedAds = loader.adPositionStore.queryByPosition(position);
            List<AdInfo> modeZeroAds = new ArrayList<>();
            //符合条件的广告
            if (cachedAds != null) {
                if (position == AdPosition.SPLASH) {
                    List<AdInfo> missingVideos = findMissingVideos(cachedAds);
                    cachedAds.removeAll(missingVideos);
                }
                for (AdInfo cacheAd : cachedAds) {
                    AdConfig adPlan = (AdConfig) loader.adRecordDao.queryFirst(null,
                            "adid = ?", new String[]{String.valueOf(cacheAd.getAdId())}, null);
                    if (adPlan != null && adPlan.getMode() != null && adPlan.getMode().intValue() == 0) {
                        modeZeroAds.add(cacheAd);
                    }
                }
            }
            // Example: for three cached ads with modes 0, 1 and 0, the two mode-0 ads are
            // delivered; with modes 1, 1 and 2, all three are.
            List<AdInfo> readyAds = modeZeroAds.size() > 0 ? modeZeroAds : cachedAds;
            callback.deliver(readyAds);
            // Plans whose close_date is before now have their material rows and frequency rules
            // removed.
            List<AdConfig> toDeletePlans = loader.adRecordDao.queryList(null, "close_date < " + System.currentTimeMillis(), null, null);
            for (AdConfig toDeletePlan : toDeletePlans) {
                loader.adMaterialDao.deleteByConfigId(toDeletePlan.getId().longValue());
                loader.freqControlDao.deleteByAdid(toDeletePlan.getId());
            }
            loader.adRecordDao.deleteExpired();
        } catch (Throwable e) {
            Logger.error(AdLoader.TAG, e);
            callback.deliverError(e);
        }
    }

}
