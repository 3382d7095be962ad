/*
 * Turns an AdInfo into a ready entry of type T. The loader keeps the received info and runs on the
 * scheduler's executor, where it checks the info and each content item with optional predicates
 * and builds the entry through the subclass. It reports success to the LoadCallback on the UI
 * thread and failure directly. Subclasses supply buildAd and handleAd; handleAd is how failed
 * entries reach them. Helpers also attach an app-icon bitmap to an entry and prefetch a file into
 * the image loader's disk cache after checking its hash.
 */
package com.dalsaria.euthenia.provider.bll.d.loader;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.predicate.Predicate;
import com.dalsaria.euthenia.provider.bll.entry.AdFilter;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.model.entity.AppIcon;
import com.dalsaria.euthenia.provider.thread.ThreadPools;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.load.http.HttpDownloader;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;
import com.dalsaria.euthenia.util.log.Logger;

import java.net.MalformedURLException;
import java.util.List;

/**
 * onAdLoaded stores the info and hands this loader to the scheduler, which calls run(); run()
 * validates, builds and reports the entry.
 */
public abstract class AdLoader<T extends AdEntry<AdInfo>> implements AdListener<AdInfo, T>, Runnable {

    /**
     * Receives onSuccess on the UI thread and onFailure from whichever thread runs run(). When it
     * is null, results are dropped.
     */
    LoadCallback<AdInfo, T> listener;

    static final String TAG = AdLoader.class.getSimpleName();

    private AdLoadRequest scheduler;
    @Nullable
    private Predicate<AdInfo> adValidator;
    @Nullable
    private Predicate<AdContent> contentValidator;
    private AdInfo ad;

    public AdLoader(AdLoadRequest scheduler) {
        this.scheduler = scheduler;
    }

    public AdLoader(AdLoadRequest scheduler, @Nullable Predicate<AdInfo> adValidator, @Nullable Predicate<AdContent> contentValidator) {
        this.scheduler = scheduler;
        this.adValidator = adValidator;
        this.contentValidator = contentValidator;
    }

    /**
     * A null predicate skips the check; a failed one throws, which run() turns into onFailure.
     */
    private void validateAd(AdInfo ad) {
        if (adValidator != null) {
            if (!adValidator.test(ad)) {
                throw new AdBindException("Advertisement validate failed");
            }
        }
    }

    private void validateContents(AdInfo ad) {
        if (contentValidator != null) {
            List<AdContent> contentList = ad.getConfig().getContents();
            // Every content item must pass; the first failure stops the check.
            for (AdContent content : contentList) {
                if (!contentValidator.test(content)) {
                    throw new AdBindException("Advertisement content validate failed");
                }
            }
        }
    }

    @Override
    public final void onAdLoaded(AdInfo adInfo) {
        // Only the latest info is kept, so a second onAdLoaded before run() executes replaces the
        // first.
        ad = adInfo;
        scheduler.execute(this);
    }

    public void setCallback(LoadCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onAdReady(final T adEntry) {
        if (null != listener) {
            // Success is delivered on the UI thread, while failures from run() are reported on the
            // scheduler's thread.
            UiThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(adEntry);
                }
            });
        }
    }

    protected void loadImage(AdEntry adEntry, AppIcon appIcon) {
        // The icon is skipped for video float ads and for a missing icon or URL. Any loading error
        // is swallowed, leaving the entry's bitmap unchanged.
        if (adEntry.getInfo().getConfig().getPositionId() != AdPosition.VIDEO_FLOAT.getId()) {
            if (appIcon != null) {
                try {

                    if (appIcon.getUrl() == null) {
                        return;
                    }
                    // Whatever loadBitmap returns is stored directly; the listener passed does
                    // nothing.
                    adEntry.setBitmap(ImageLoader.getInstance().loadBitmap(appIcon.getUrl(), DalsariaAdManager.getInstance().getApplicationContext(),
                            new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onLoaded() {
                                }
                            }));
                } catch (Throwable e) {

                }
            }
        }

    }

    protected abstract void handleAd(T adEntry);

    protected abstract T buildAd(AdInfo ad) throws MalformedURLException;

    @Override
    public void run() {
        // Without a prior onAdLoaded there is nothing to build, and no callback is made.
        if (null != ad) {
            try {
                validateAd(ad);
                validateContents(ad);
                T adEntry = buildAd(ad);
                // Each built entry gets a fresh AdFilter before it is reported.
                adEntry.setFilter(new AdFilter());
                onAdReady(adEntry);
            } catch (Throwable error) {
                if (null != listener) {
                    listener.onFailure(error);
                }

            }
        }
    }


    public void downloadFile(final String md5, final String url) {
        Schedulers.of(ThreadPools.NET_EXECUTOR).execute(new Runnable() {
            @Override
            public void run() {
                // A URL already in the image cache is not fetched again.
                boolean isExistCache = ImageLoader.getInstance().getCachedBytes(url) != null;
                if (!isExistCache) {
                    byte[] data = new HttpDownloader().download(url, null);
                    if (data != null && data.length > 0) {
                        String fileMd5 = HashUtil.getInstance().hashBytes(data);
                        // The download is cached only when its hash equals the expected md5. An
                        // empty, failed or mismatched download is discarded without any callback.
                        if (md5.equals(fileMd5)) {
                            //放入缓存
                            ImageLoader.getInstance().getDiskCache().put(url, data);
                            Logger.error(TAG, "Download succeed url: " + url);
                        }
                    }
                }

            }
        });
    }


    @Override
    public void onAdFailed(AdEntry<AdInfo> adEntry) {
        // Failed entries go to the subclass through handleAd, cast unchecked to T.
        handleAd((T) adEntry);
    }
}
