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

    private final AppIcon packageInfo;
    final AdRequestCallback outer;
    private final List plans;
    private final List ads;

    AdStorageRunnable(AdRequestCallback outer, List ads, List plans, AppIcon packageInfo) {
        this.outer = outer;
        this.ads = ads;
        this.plans = plans;
        this.packageInfo = packageInfo;
    }

    @Override
    public void run() {
        // Any exception is only logged, and every remaining step, including file caching, is
        // skipped.
        try {
            outer.outer.adPositionStore.replaceList(ads);
            outer.outer.adRecordDao.replaceList(plans);
            outer.outer.appIconDao.replace(packageInfo);
            outer.outer.cacheFileIfValid(packageInfo.getMd5(), packageInfo.getUrl());
            for (Object ad : ads) {
                AdInfo ad1 = (AdInfo) ad;
                AdFreqControl freqControl = ad1.getFreqControl();
                List<AdMaterial> adMaterials = ad1.getMaterials();
                outer.outer.freqControlDao.replace(freqControl);
                outer.outer.adMaterialDao.deleteByParentId(ad1.getPlacementId().longValue());
                outer.outer.adMaterialDao.replaceList(adMaterials);
            }
            for (Object o : plans) {
                AdConfig plan = (AdConfig) o;
                outer.outer.adSourceDao.deleteByAdid(plan.getId().longValue());
                outer.outer.adSourceDao.replaceList(plan.getContents());
                for (Object o1 : plan.getContents()) {
                    AdContent source = (AdContent) o1;
                    String tmp = source.getUrl();
                    // Image plans cache the content file itself. Other types cache only the cover
                    // image, checked against the cover MD5.
                    if (AdType.isImageType(plan.getType())) {
                        outer.outer.cacheFileIfValid(source.getMd5(), tmp);
                    } else {
                        outer.outer.cacheFileIfValid(source.getCoverMd5(), source.getCoverUrl());

                        //开屏广告的视频未缓存时先下载
                        if (plan.getPositionId().intValue() == AdPosition.SPLASH.getId()) {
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
