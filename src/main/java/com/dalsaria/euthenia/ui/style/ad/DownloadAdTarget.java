/*
 * Binds an AdCardView to image-ad data and reacts to taps on its download widget. onBind casts the
 * view and entry and calls bindView. bindView copies the config's action type, app info and the
 * card's context into fields, shows the image and, when the config names an app, registers a
 * DownloadListener that drives the progress notification. onClick reads those fields, so a click
 * acts on whichever ad was bound last. onUnbind resets the card, releases the remembered widget
 * and clears the image.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.manager.DownloadObserver;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.net.api.report.AdTracker;
import com.dalsaria.euthenia.ui.style.download.DownloadWidget;
import com.dalsaria.euthenia.ui.style.image2.ImageAdData;
import com.dalsaria.euthenia.ui.style.h5.H5Browser;
import com.dalsaria.euthenia.util.AppUtils;
import com.dalsaria.euthenia.util.DownloadStarter;
import com.dalsaria.euthenia.util.UrlUtils;
import com.dalsaria.euthenia.util.router.RouterLauncher;

public class DownloadAdTarget extends AdBinder implements  View.OnClickListener {

    private AdConfig adConfig;
    private AppInfo appInfo;
    /**
     * One tracker per target; it is passed to every listener this target registers and also used
     * for the installed-app report in onClick.
     */
    private AdTracker tracker = new AdTracker();

    private int buttonColor;
    private Context context;
    private int actionType;

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Does nothing for a null card. It releases the widget remembered from the last bind rather
     * than one taken from the given card, and clears the field so a second call skips the release.
     */
    public void releaseView(AdCardView adCardView) {
        if (adCardView != null) {
            adCardView.reset();
            if(downloadWidget !=null){
                downloadWidget.release();
                downloadWidget = null;
            }
            adCardView.setAdImageBitmap(null);
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    @Nullable
    public AdCardView createAdView(@NonNull Context context) {
        return new AdCardView(context);
    }

    @Override
    public void onUnbind(View adView) {
        releaseView((AdCardView) adView);
    }

    @Override
    protected boolean onBind(View adView, AdEntry adInfo) {
        return bindView((AdCardView) adView, (ImageAdData) adInfo);
    }


    /**
     * Set by bindView from the bound card and cleared by releaseView; it is what releaseView
     * releases.
     */
    private DownloadWidget downloadWidget;

    protected boolean bindView(AdCardView adCardView, ImageAdData adInfo) {
        boolean success = false;
        // Null data or a null view returns false before any field is touched.
        if (adInfo != null && adCardView != null) {
            adConfig = adInfo.getInfo().getConfig();
            if (adConfig != null) {
                Bitmap adImageBitmap = adInfo.getImageBitmap();
                ImageView imageView = adCardView.getAdImageView();
                downloadWidget = adCardView.getDownloadWidget();
                // Runs on every bind with whatever buttonColor holds. If setButtonColor was never
                // called on this target, that is 0, which as an Android colour is fully
                // transparent.
                adCardView.setButtonColor(buttonColor);
                downloadWidget.setClickable(true);
                downloadWidget.setOnClickListener(this);

                actionType = adConfig.getActionType();
                // Action type 0 hides the widget; nothing in this class sets it visible again.
                if (actionType == 0) {
                    downloadWidget.setVisibility(View.GONE);
                }
                adCardView.setAdTagHideEnable(adConfig.getHideTag() == 1);
                // The bind succeeds only when a live bitmap is set. A missing or recycled one
                // returns false, though the widget colour, click listener and visibility are
                // already applied.
                if (imageView != null && adImageBitmap != null && !adImageBitmap.isRecycled()) {
                    adCardView.setAdImageBitmap(adImageBitmap);
                    success = true;
                    appInfo = adConfig.getAppInfo();
                    context = adCardView.getContext();
                    if (adConfig != null && appInfo != null) {
                        // Each successful bind whose config has app info registers a new listener
                        // keyed by the config's id.
                        DownloadObserver.register(new DownloadListener(this, adConfig.getId(), adConfig, tracker));
                    }
                }
            }
        }
        return success;
    }

    /**
     * Action type 1 opens the normalized link, passing openMode 1 as true. Otherwise, if
     * DownloadObserver allows it, an installed app is reported and launched, and a missing one
     * starts downloading. appInfo and context come from the last successful bind; without them
     * (no app in the config, or no successful bind) the click is only reported.
     */
    @Override
    public void onClick(View v) {
        listener.onWidgetClick();
            if (actionType == 1) {
                String url = UrlUtils.normalize(adConfig.getJumpUrl());
                H5Browser.getInstance().getLauncher().open(url,adConfig.getFullScreenFlag() == 1);
            }else if (appInfo != null && DownloadObserver.canHandleClick()) {
                if (AppUtils.isAppInstalled(context, appInfo.getPackageName())) {
                    // An installed app is reported with the current uuid and value 0 before being
                    // launched through its icon info.
                    tracker.report(adConfig.getId(), AdEntityMapper.getUuid(), 0);
                    RouterLauncher.launch(context, appInfo.getIconInfo());
                } else {
                    DownloadStarter.start(context,adConfig,appInfo);
                }
            }
    }

}
