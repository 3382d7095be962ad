/*
 * Binds GIF ad data to a GifImageAdView. bindView feeds already loaded bytes straight to the view.
 * When none were loaded, it remembers the first content entry and downloads it on the IO
 * scheduler. The download is checked against the content digest and stored in the disk cache, then
 * shown on the main scheduler; a failure is instead reported to the listener as an
 * AdBindException. Binding also sets the splash tip and, when the app icon switch is on, a
 * background. onUnbind releases the view.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.load.http.HttpDownloader;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

public class GifImageAdTarget extends AdBinder {
    /**
     * Content entry set by bindView. The background download it starts keeps its url and digest.
     */
    AdContent adContent;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    public void releaseView(GifImageAdView adView) {
        if (adView != null) {
            adView.release();

            adView.setGifImageViewBytes(null);
        }
    }

    protected boolean bindView(GifImageAdView adView, GifImageAdData data) {
        // Stays false when data, view or config is missing. It becomes true once a config is
        // present, even if the GIF is still downloading.
        boolean status = false;
        if (data != null && adView != null) {
            byte[] gifBytes = data.getGifBytes();
            if (gifBytes != null) {
                adView.setGifImageViewBytes(gifBytes);
            }
            AdConfig adConfig = data.getInfo().getConfig();
            if (adConfig != null) {
                // The field is overwritten on each bind. That is why downloadGifAsync copies it
                // before scheduling.
                adContent = adConfig.getContents().get(0);
                // not cached yet: download this content in the background and show when done
                if (gifBytes == null && adView.getGifImageView() != null) {
                    downloadGifAsync(adView);
                }
                adView.setSplashAdTipVisible(adConfig.isSplashTipVisible(false));
                Bitmap bitmap = data.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A background is shown only for a non-null, non-zero switch value. The second
                    // argument is true only at the video-pause position.
                    Integer backgroundMode = data.getInfo().getAppIconSwitch();
                    if (backgroundMode != null && backgroundMode.intValue() != 0) {
                        adView.showBackground(bitmap, adConfig.getPositionId().intValue() == AdPosition.VIDEO_PAUSE.getId());
                    }
                }
                status = true;
            }
        }
        return status;
    }

    @Nullable
    public GifImageAdView createAdView(@NonNull Context context) {
        return new GifImageAdView(context);
    }

    @Override
    public void onUnbind(View view) {
        releaseView((GifImageAdView) view);
    }

    @Override
    protected boolean onBind(View view, AdEntry data) {
        return bindView((GifImageAdView) view, (GifImageAdData) data);
    }

    /**
     * Runs on the IO scheduler, for the content bound when it is called. Bytes are accepted only
     * when non-empty and their digest equals the content digest.
     */
    private void downloadGifAsync(final GifImageAdView view) {
        // Copied into a final local so a later bind that changes the field cannot change which
        // content this task downloads and checks.
        final AdContent content = adContent;
        Schedulers.IO.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] bs = new HttpDownloader().download(content.getUrl(), null);
                // A null or empty result, or a digest mismatch, takes the error branch. Valid
                // bytes are put in the disk cache under the content url before they are shown.
                if (bs != null && bs.length > 0 && content.getMd5().equals(HashUtil.getInstance().hashBytes(bs))) {
                    ImageLoader.getInstance().getDiskCache().put(content.getUrl(), bs);
                    // View changes are posted to the main scheduler because this code runs on the
                    // IO scheduler.
                    Schedulers.MAIN.execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setGifImageViewBytes(bs);
                        }
                    });
                } else {
                    Schedulers.MAIN.execute(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener set, the failure is dropped without any report.
                            if (getListener() != null) {
                                getListener().onError(new AdBindException("Download gif fail"));
                            }
                        }
                    });
                }
            }
        });
    }

}
