/*
 * Turns an AdInfo into a VideoAdEntry for video ads, and frees it again afterwards. buildAd hands
 * off to validateAd. validateAd rejects configs with no content, a non-positive duration, or a
 * pre-roll position while offline, then attaches the first content's cover bitmap and the app
 * icon. handleAd undoes the cover part by dropping and recycling that bitmap, so it must run only
 * after the entry's views no longer draw it.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.util.NetworkUtils;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.image.loader.ImageLoader.ImageLoadListener;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import java.util.List;

public class VideoAdConverter extends AdLoader {

    public VideoAdConverter(final AdLoadRequest request) {
        super(request);
    }

    /**
     * The entry's reference is cleared before recycling, so the entry never hands out a bitmap
     * that is already recycled.
     */
    protected void releaseAd(final VideoAdEntry entry) {
        final Bitmap bitmap = entry.getBackgroundBitmap();
        entry.setBackgroundBitmap(null);
        IoUtils.recycle(bitmap);
    }

    @Override
    protected AdEntry buildAd(AdInfo adInfo) {
        return validateAd(adInfo);
    }


    protected VideoAdEntry validateAd(final AdInfo adInfo) {
        final VideoAdEntry result = new VideoAdEntry(adInfo);
        final AdConfig config = adInfo.getConfig();
        final List<AdContent> contents = config.getContents();

        if (contents == null || contents.isEmpty()) {
            throw new AdBindException("[VideoAdConverter]AdContentList is empty");
        }

        // The check is <= 0, so a duration of exactly 0 is rejected as well as negatives.
        if (config.getSeconds(0) <= 0) {
            throw new AdBindException("VideoAdConverter second can not less then 0");
        }

        // Only the VIDEO_PRE position needs a live connection here; other positions pass even when
        // offline.
        if (config.getPositionId() == AdPosition.VIDEO_PRE.getId() && !NetworkUtils.isConnected()) {
            throw new AdBindException("VideoPreAd need online to play , Internet is disconnect");
        }

        // 校验图片是否有效
        Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(contents.get(0).getCoverUrl());
        final AdContent content = contents.get(0);

        // On a cache miss the cover is loaded through ImageLoader; on timeout the listener starts
        // downloadFile for the cover with its MD5 and then throws AdBindException.
        if (bitmap == null) {
            final String imageUrl = content.getCoverUrl();
            bitmap = ImageLoader.getInstance().loadBitmap(imageUrl, DalsariaAdManager.getInstance().getApplicationContext(), new ImageLoadListener() {
                @Override
                public void onTimeout() {
                    downloadFile(content.getCoverMd5(), imageUrl);
                    throw new AdBindException("download image over time and skip ad!!!");
                }
            });
        }

        result.setBackgroundBitmap(bitmap);
        loadImage(result, adInfo.getAppIcon());

        return result;
    }


    @Override
    protected void handleAd(AdEntry adInfo) {
        releaseAd((VideoAdEntry) adInfo);
    }

}
