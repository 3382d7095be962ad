/*
 * Countdown presenter for BaseAdLayout views. It turns each tick's remaining-seconds status into
 * UI changes chosen by the ad's position: a time label or fades, skip-button visibility together
 * with the binder's back-key behaviour, splash tags, and focus. The ticking itself comes from
 * CountdownPresenter, which calls render once per second.
 */
package com.dalsaria.euthenia.provider.bll.d.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.ui.style.image2.ImageAdView;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;

public class AdViewPresenter<V extends BaseAdLayout, R extends AdEntry<AdInfo>> extends CountdownPresenter<V, R> {

    @Override
    public void render(V adView, R data) {
        AdConfig adConfig = data.getInfo().getConfig();
        Integer positionId = adConfig.getPositionId();
        // Screen saver, video pause and video float show no time label. Only the screen saver
        // reacts here: it fades its views out at the last second (status 1) and back in on the
        // first tick, when status equals the configured seconds.
        if (positionId == AdPosition.SCREEN_SAVER.getId() ||positionId == AdPosition.VIDEO_PAUSE.getId()||positionId == AdPosition.VIDEO_FLOAT.getId()) {
            if (positionId == AdPosition.SCREEN_SAVER.getId()) {
                if (data.getStatus() == 1) {
                    fadeViews(adView, 0f);
                } else if (data.getStatus() == adConfig.getSeconds(0)) {
                    fadeViews(adView, 1f);

                }
            }
        } else {
            adView.setTime(data.getStatus());
        }
        adView.setAdTagHideEnable(adConfig.getHideTag() == 1);

        if (positionId == AdPosition.VIDEO_PRE.getId()) {

            // Skip becomes available once the elapsed time reaches the skip time. With 15 seconds
            // and a skip time of 5, this holds from status 10 down.
            if (adConfig.getSeconds(0) - adConfig.getSkipTime(0)
                    >= data.getStatus()) {
                if(adView.isSkipEnabled()){
                    // When skip is shown, the back key is allowed to exit; otherwise the binder is
                    // told not to.
                    binder.setExitOnBack(true);
                    adView.setSkipAdVisible(View.VISIBLE);
                    adView.invalidate();
                }else {
                    binder.setExitOnBack(false);
                    adView.setSkipAdVisible(View.INVISIBLE);
                }

            }

             adView.setSplashTagVisible(false);

        }else if(positionId == AdPosition.SPLASH.getId()){
              if(adConfig.getSeconds(0) -adConfig.getSkipTime(0)>= data.getStatus()){
                  if(adView.isSkipEnabled()){
                      binder.setExitOnBack(true);
                      adView.setSplashSkipAdVisible(View.VISIBLE);
                      adView.invalidate();
                  }else {
                      binder.setExitOnBack(false);
                      adView.setSplashSkipAdVisible(View.INVISIBLE);
                  }
              }
              adView.setSplashTagVisible(true);
            adView.setAdTagHideEnable(true);
        }

        //闪屏、屏保和视频前贴片需要设置focus
        if ((positionId == AdPosition.SPLASH.getId()||positionId == AdPosition.SCREEN_SAVER.getId()||positionId == AdPosition.VIDEO_PRE.getId())&&adView.isSkipEnabled()){
            adView.setFocusable(true);
            adView.requestFocus();
        }else {
            adView.setFocusable(false);
            adView.clearFocus();
        }

    }

    /**
     * Each fade runs for one second. The text and icon views are optional, and the image view is
     * reached through ImageAdView.
     */
    private void fadeViews(V adView, float to) {

        TextView adTextTv = adView.getAdTextTv();
        if (adTextTv != null) {
            adTextTv.animate().alpha(to).setDuration(1000);
        }
        ImageView appIconView = adView.getAppIconView();
        if (appIconView != null) {
            appIconView.animate().alpha(to).setDuration(1000);
        }
        ImageAdView imageAdView = (ImageAdView) adView;
        ImageView imageView = imageAdView.getAdImageView();
        imageView.animate().alpha(to).setDuration(1000);
    }

}
