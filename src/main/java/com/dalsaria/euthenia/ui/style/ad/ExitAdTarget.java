/*
 * Binds image-ad data to an ExitAdView shown in an ExitDialog, and turns clicks and keys on the ad
 * image and the cancel and exit buttons into listener callbacks. bindView makes this object the
 * click and key listener of all three views, picks the first focus from the action type, and shows
 * the dialog once a live bitmap is set. When the config has an app, bindView also registers a
 * DownloadObserver. onClick passes the view to handleClick, which opens a link or launches or
 * downloads the app. Each branch it handles dismisses the dialog; onKey dismisses it on back or
 * escape.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.DownloadObserver;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.net.api.report.AdTracker;
import com.dalsaria.euthenia.ui.style.download.ExitDialog;
import com.dalsaria.euthenia.ui.style.image2.ImageAdData;
import com.dalsaria.euthenia.ui.style.h5.H5Browser;
import com.dalsaria.euthenia.util.AppUtils;
import com.dalsaria.euthenia.util.DownloadStarter;
import com.dalsaria.euthenia.util.UrlUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.router.RouterLauncher;

public class ExitAdTarget extends AdBinder implements View.OnClickListener{
    private AdTracker tracker = new AdTracker();

    private TextView cancelButton, exitButton;
    private ImageView adImageView;
    private AdConfig config;
    private AppInfo appInfo;
    private ExitDialog exitDialog;
    private Context context;
    private int actionType;




    /**
     * Returns true only for the three wired views, and for the image only while a config is bound;
     * onClick ignores the result.
     */
    private boolean handleClick(View v) {
        boolean ret = false;
        if (v == adImageView && config != null) {
            ret = true;
            listener.onAdClick();
            // Action type 1 opens the link. Otherwise the config's app, if it has one, is launched
            // when installed, or else downloaded, with a toast naming appInfo's version name.
            if(actionType == 1) {
                String url = UrlUtils.normalize(config.getJumpUrl());
                H5Browser.getInstance().getLauncher().open(url,config.getFullScreenFlag() == 1);
            }else if (appInfo != null && DownloadObserver.canHandleClick()) {
                if (AppUtils.isAppInstalled(context, appInfo.getPackageName())) {
                    tracker.report(config.getId(), AdEntityMapper.getUuid(), 0);
                    RouterLauncher.launch(context, appInfo.getIconInfo());
                    Toast.makeText(context, "正在为你跳转至" + appInfo.getVersionName(), Toast.LENGTH_SHORT).show();
                } else {
                    DownloadStarter.start(context, config, appInfo);
                    Toast.makeText(context, "正在下载" + appInfo.getVersionName(), Toast.LENGTH_SHORT).show();
                }
            }
            ExitDialog.dismissDialog(exitDialog);
        }else if(v == cancelButton){
            ret = true;
            listener.onCancel();
            ExitDialog.dismissDialog(exitDialog);
        } else if (v == exitButton) {
            // The exit button requests splash ads and sets the manager's request flag before the
            // listener's onExit runs.
            DalsariaAdManager.getInstance().requestSplashAds();
            DalsariaAdManager.setIsRequest(true);
            ret = true;
            listener.onExit("click exit");
            ExitDialog.dismissDialog(exitDialog);
        }
        return ret;
    }


    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    /**
     * Only resets the view and clears its image; the dialog and the fields from the last bind stay
     * as they were.
     */
    public void releaseView(ExitAdView exitAdView) {
        if (exitAdView != null) {
            exitAdView.reset();
            exitAdView.setAdImageBitmap(null);
        }
    }

    @Nullable
    public ExitAdView createAdView(@NonNull Context context) {
        return new ExitAdView(context);
    }

    @Override
    public void onUnbind(View adView) {
        releaseView((ExitAdView) adView);
    }

    @Override
    protected boolean onBind(View adView, AdEntry adInfo) {
        return bindView((ExitAdView) adView, (ImageAdData) adInfo);
    }


    protected boolean bindView(ExitAdView exitAdView, ImageAdData adInfo) {
        boolean success = false;
        // The config is stored before its null check, so a null config leaves the field null and
        // image clicks are then ignored by handleClick.
        config = adInfo.getInfo().getConfig();
        if (config != null) {
            Bitmap adImageBitmap = adInfo.getImageBitmap();
            adImageView = exitAdView.getAdImageView();
            adImageView.setOnClickListener(this);
            // This object is the key listener of the image and both buttons, so back or escape on
            // any of them goes through onKey.
            adImageView.setOnKeyListener(this);
            cancelButton = exitAdView.getBtCancel();
            cancelButton.setOnClickListener(this);
            cancelButton.setOnKeyListener(this);
            exitButton = exitAdView.getBtExit();
            exitButton.setOnClickListener(this);

            cancelButton.setFocusable(true);
            exitButton.setFocusable(true);
            exitButton.setOnKeyListener(this);

            exitAdView.setSplashAdTipVisible(false);
            actionType = config.getActionType();
            exitAdView.setOkTipVisible(actionType);
            // Any non-zero action type makes the image focusable and gives it first focus; type 0
            // starts focus on the exit button instead.
            if (actionType != 0) {
                adImageView.setFocusable(true);
                adImageView.requestFocus();
            } else {
                exitButton.requestFocus();
            }
            exitAdView.setAdTagHideEnable(config.getHideTag(0) == 1);
            // The dialog is created and shown only for a live bitmap. A missing or recycled one
            // returns false with all listeners wired and no dialog.
            if (adImageView != null && adImageBitmap != null && !adImageBitmap.isRecycled()) {
                exitAdView.setAdImageBitmap(adImageBitmap);
                success = true;
                exitDialog = new ExitDialog(exitAdView.getContext());
                exitDialog.show();
                exitDialog.attachAdView(exitAdView);

                context = exitAdView.getContext();
                appInfo = config.getAppInfo();
                if (config != null && appInfo != null) {
                    // Registers a plain DownloadObserver, without the progress notifications that
                    // DownloadListener adds for the download card.
                    DownloadObserver.register(new DownloadObserver(config.getId(), config, tracker));
                }
            }
        }
        return success;
    }

    @Override
    public void onClick(View v) {
        // Exceptions from handling are logged and dropped. If the throw comes before a dismiss
        // call, the dialog stays open.
        try {
            handleClick(v);

        } catch (Exception e) {
            Logger.error(TAG,e);
        }
    }



    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.debug("ExitAdTarget","onKey: "+event+"clickable "+actionType );
        // Only key-down events act here; key-up and others go to the base class's onKey.
        if(event.getAction() != KeyEvent.ACTION_DOWN){
            return super.onKey(v, keyCode, event);
        }else if(listener != null && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)){
            listener.onCancel();
            ExitDialog.dismissDialog(exitDialog);
        }
        // Returns false even after handling back, so the key event is not consumed and still
        // reaches other handlers.
        return false;

    }


}
