/*
 * Countdown for video ads that follows the player's playback position rather than plain elapsed
 * time. bind finds the player view tagged "ad_video" and starts a one-second task on the UI thread
 * handler. Each onTick computes the remaining seconds as the configured duration minus the
 * playback position, stores it as the entry's status and renders. It reports onFinish when the
 * count reaches zero or when the tick count passes one and a half times the duration. render
 * mirrors AdViewPresenter's skip, tag and focus handling for the same positions.
 */
package com.dalsaria.euthenia.provider.bll.d.countdown;

import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdListener;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.ui.player.VideoPlayer;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.util.log.Logger;

import java.lang.ref.WeakReference;

public class VideoCountdownPresenter<V extends BaseAdLayout, R extends AdEntry<AdInfo>>
        extends AdPresenter<V, R> {

    private static final String TAG = VideoCountdownPresenter.class.getSimpleName();
    protected int remaining;
    private int duration;
    private int positionSeconds;
    private int playedSeconds;

    private VideoPlayer videoView;


    Runnable tickTask = new Runnable() {
        @Override
        public void run() {

            // Setting remaining to -1 is what ends the loop. While it is 0 the task keeps posting
            // itself, so ticks continue until clear() or the played-time cap.
            if (remaining >= 0) {
                if (remaining >= 0) {
                    UiThread.handler.postDelayed(tickTask, 1000);
                }
                onTick();
            }
        }
    };

    final void onTick() {
        AdListener listener = binder
                .getListener();

        // playedSeconds counts ticks and is compared before its increment. With a 10-second
        // duration the cap fires on the 17th tick, when the old value 16 exceeds 15. With no
        // listener the cap never applies.
        if (playedSeconds++ > (duration * 1.5) && listener != null) {

            listener.onFinish("video play time over 50% of originSecond after " + playedSeconds);
            remaining = -1;
            return;
        }

        // second holds the value from the previous tick, so a tick that computes 0 still renders,
        // and the following tick finishes.
        int second = remaining;
        if (second > 0) {
            V adView = getView();
            if (null != adView) {
                try {
                    if (null != videoView) {
                        // Milliseconds are rounded to the nearest second, so 4500 ms gives 5.
                        positionSeconds = Math.round((float) videoView.getCurrentPosition() / 1000);
                    }

                    // Recomputed every tick. With no video view positionSeconds stays 0, so
                    // remaining stays at duration; a position past the duration gives 0.
                    remaining = Math.max(0, duration - positionSeconds);
                    data.setStatus(remaining);
                    render(adView, data);
                } catch (Throwable error) {
                    if (null != listener) {
                        listener.onError(error);
                    }
                }
            }
        } else {
            // onFinish reports the configured duration, not the time actually played.
            data.setStatus(0);

            if (null != listener) {
                Logger.error(TAG, "onTargetCountDownTrigger second <0  and null !=onAdTargetListener 222222");
                listener.onFinish("Auto finish after " + duration + " seconds.");
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        UiThread.handler.removeCallbacks(tickTask);
    }

    @Override
    public void bind(AdBinder<V, R> binder, R data, WeakReference<V> viewRef) {
        super.bind(binder, data, viewRef);
        // The view must still be reachable when bind runs, since the reference is dereferenced
        // here.
        videoView = (VideoPlayer) viewRef.get().findViewWithTag("ad_video");
        int second = data.getInfo().getConfig().getSeconds(0);
        remaining = second;
        duration = second;
        if (second > 0) {
            UiThread.handler.postDelayed(tickTask, 0);
        }
    }


    @Override
    public void render(V adView, R data) {
        AdConfig adConfig = data.getInfo().getConfig();
        Integer positionId = adConfig.getPositionId();
        // Unlike AdViewPresenter, the video float position does get a time label here, and a zero
        // status never overwrites it.
        if (data.getStatus() > 0 && positionId != AdPosition.SCREEN_SAVER.getId() && positionId != AdPosition.VIDEO_PAUSE.getId()) {
            adView.setTime(data.getStatus());
        }
        adView.setAdTagHideEnable(adConfig.getHideTag() == 1);

        if (positionId == AdPosition.VIDEO_PRE.getId()) {
            //跳过秒数可能为null
            if(adConfig.getSkipTime()!=null){
                // With 30 configured seconds and a skip time of 5, skip shows once status is 25 or
                // lower.
                if (adConfig.getSeconds(0) - adConfig.getSkipTime()
                        >= data.getStatus()) {
                    if(adView.isSkipEnabled()){
                        binder.setExitOnBack(true);
                        adView.setSkipAdVisible(View.VISIBLE);
                        adView.invalidate();
                    }else {
                        binder.setExitOnBack(false);
                        adView.setSkipAdVisible(View.INVISIBLE);
                    }

            }
            }

             adView.setSplashTagVisible(false);

        }else if(positionId == AdPosition.SPLASH.getId()){
            // Splash reads the skip time through getSkipTime(0) instead of the null check used for
            // pre-roll.
            if(adConfig.getSeconds(0) - adConfig.getSkipTime(0)
                    >= data.getStatus()){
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

}
