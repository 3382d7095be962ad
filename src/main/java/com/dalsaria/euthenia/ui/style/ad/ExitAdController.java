/*
 * Binds an AppRecommendData entry to a RecommendAdView and shows it inside an ExitDialog. onBind
 * hands off to showExitAd, which wires key and click handling on the view and its two buttons,
 * pushes the entry's items into the view, and registers a home-key receiver before showing the
 * dialog. Exit, cancel, back and home all report to the inherited listener and dismiss the dialog.
 * onUnbind clears the view's list and unregisters the receiver. The button and dialog fields are
 * set only by showExitAd, so the callbacks depend on it having run.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.receiver.HomeKeyReceiver;
import com.dalsaria.euthenia.ui.style.download.ExitDialog;
import com.dalsaria.euthenia.util.log.Logger;

public class ExitAdController extends AdBinder implements View.OnClickListener {
    private HomeKeyReceiver homeKeyReceiver;
    private TextView exitButton;
    private TextView cancelButton;
    /**
     * Created on each bind in showExitAd and dismissed from the click, key and home paths.
     */
    ExitDialog exitDialog;

    @Override
    @Nullable
    public View createView(@NonNull Context context) {
        return  newRecommendView(context);

    }

    /**
     * The view may be null, and the receiver exists only after showExitAd has run. Clearing the
     * view's list leaves data.getItems() as it was, since the view holds a copy.
     */
    public void closeView(RecommendAdView adView){
        if(adView!=null) {
            adView.clearRecommendApps();
        }
        if(homeKeyReceiver!=null){

            homeKeyReceiver.unregister();
        }
    }
    /**
     * Expects the view from createView and an entry whose item list holds at least six apps, since
     * setRecommendAppData binds the first six by index. Focus starts on the exit button so the
     * remote lands there. The view itself also gets the key listener, so Back pressed while the
     * view holds focus is handled too. Always returns true.
     */
    protected boolean showExitAd(RecommendAdView adView, AppRecommendData data) {
        exitButton = adView.getBtExit();
        cancelButton = adView.getBtCancel();
        exitButton.setFocusable(true);
        cancelButton.setFocusable(true);
        adView.setOnKeyListener(this);
        cancelButton.setOnKeyListener(this);
        exitButton.setOnKeyListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        exitButton.requestFocus();
        adView.setRecommendAppData(data.getItems());
        homeKeyReceiver = new HomeKeyReceiver(DalsariaAdManager.getInstance().getApplicationContext());
        homeKeyReceiver.setHomeKeyListener(new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                if(listener!=null){
                    listener.onClose("click home");
                }
                exitDialog.dismiss();

            }

            @Override
            public void onRecentAppsPressed() {

            }


        });
        homeKeyReceiver.register();

        // The dialog is built on the view's context, and the view is attached to it only after
        // show.
        exitDialog=new ExitDialog(adView.getContext());
        exitDialog.show();
        exitDialog.attachAdView(adView);

        return true;
    }

    @Nullable
    public RecommendAdView newRecommendView(@NonNull Context context) {
        return new RecommendAdView(context);
    }

    @Override
    public void onUnbind(View adView) {
        closeView((RecommendAdView)adView);
    }

    @Override
    protected boolean onBind(View adView, AdEntry data) {
        return showExitAd((RecommendAdView)adView,(AppRecommendData) data);
    }
    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing. Cancel notifies before dismissing, while exit
        // dismisses first. Clicks on any other view are ignored.
        if (listener != null) {
            if (v == cancelButton) {
                listener.onCancel();
                exitDialog.dismiss();

            } else if (v == exitButton) {
                exitDialog.dismiss();
                listener.onClose("click exit");
            }
        }
    }
    /**
     * Only ACTION_DOWN is handled here; other actions go to the base class. Back or Escape on any
     * of the three views counts as cancel. Unlike onClick, leaving through the key path also calls
     * requestSplashAds and sets the request flag. Unhandled keys return false so default handling goes
     * on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        Logger.debug("ExitAdTarget", "onKey: " + event);
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKey(v, keyCode, event);
        } else {
            if (listener != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (v == cancelButton) {
                                listener.onCancel();
                                ExitDialog.dismissDialog(exitDialog);
                                return true;

                            } else if (v == exitButton) {
                                DalsariaAdManager.getInstance().requestSplashAds();
                                DalsariaAdManager.setIsRequest(true);

                                listener.onClose("click exit");
                                ExitDialog.dismissDialog(exitDialog);
                                return true;

                            }
                            // Enter or centre pressed on a view other than the two buttons falls
                            // out here and ends in return false.
                            break;
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            listener.onCancel();
                            ExitDialog.dismissDialog(exitDialog);
                            return true;
                    }
                }
            }
        }
        return false;
    }
}
