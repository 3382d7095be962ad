/*
 * Binds image ad data to an ImageAdView. Binding sets the splash tip, optionally shows the entry's
 * background bitmap and puts the first image into the view. The video-pause and screen-saver
 * positions change how the background is shown. At the screen-saver position the image and logo
 * are also made transparent. Unbinding releases the view and clears its image, and key events are
 * logged, then handed to the base binder.
 */
package com.dalsaria.euthenia.ui.style.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.util.log.Logger;

public class ImageAdTarget extends AdBinder {

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    public void releaseView(ImageAdView adView) {
        if (adView != null) {
            adView.release();
            // Only the view's reference is cleared. The bitmap itself is recycled by
            // ImageAdConverter.releaseAd.
            adView.setAdImageBitmap(null);
        }
    }

    protected boolean bindView(ImageAdView adView, ImageAdData adData) {
        if (adData == null || adView == null) {
            return false;
        }
        boolean status = false;
        AdConfig adConfig = adData.getInfo().getConfig();
        // Without a config nothing is shown and the bind reports failure.
        if (adConfig == null) return status;
        // A position id is compared against the video-pause and screen-saver positions.
        boolean isImageVideoPaused = adConfig.getPositionId().intValue() == AdPosition.VIDEO_PAUSE.getId();
        boolean isScreenSaver = adConfig.getPositionId().intValue() == AdPosition.SCREEN_SAVER.getId();
        Bitmap imageBitmap = adData.getImageBitmap();
        Bitmap backgroundBitmap = adData.getBitmap();
        final ImageView imageView = adView.getAdImageView();
        final ImageView logoImageView = adView.getAppIconView();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Integer backgroundMode = adData.getInfo().getAppIconSwitch();
            if (backgroundMode != null && backgroundMode != 0) {
                // True at either the video-pause or the screen-saver position.
                boolean dbFlag = isImageVideoPaused || isScreenSaver;
                adView.showBackground(backgroundBitmap, dbFlag);
                if (isScreenSaver && logoImageView != null) {
                    // At the screen-saver position the logo starts fully transparent, as does the
                    // image below. Nothing in this class makes them visible again.
                    logoImageView.setAlpha(0f);
                }
            }
        }

        adView.setSplashAdTipVisible(adConfig.isSplashTipVisible(false));
        if (imageView != null && imageBitmap != null && !imageBitmap.isRecycled()) {
            imageView.setImageBitmap(imageBitmap);
            if (isScreenSaver) {
                imageView.setAlpha(0.0f);
            }
            // Success depends only on the main image being set. A missing background does not fail
            // the bind.
            status = true;
        }
        return status;
    }

    @Nullable
    public ImageAdView createAdView(@NonNull Context context) {
        return new ImageAdView(context);
    }

    @Override
    public void onUnbind(View view) {
        releaseView((ImageAdView) view);
    }

    @Override
    protected boolean onBind(View view, AdEntry data) {
        return bindView((ImageAdView) view, (ImageAdData) data);
    }





    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Every key code is logged at error level before the base binder decides the result.
        Logger.error("ImageAdTarget","onKey.keyCode = "+keyCode);
        return super.onKey(view, keyCode, event);
    }

}
