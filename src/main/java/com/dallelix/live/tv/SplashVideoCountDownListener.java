/*
 * Video version of the splash countdown. At the start it hides splashImage, sets the tip text and
 * plays the video URL in videoView. At the end it stops playback and the countdown and hides both
 * before the next step.
 */
package com.dallelix.live.tv;

import android.view.View;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.SplashInfo;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.widget.CountDownView;

class SplashVideoCountDownListener implements CountDownView.CountDownTimerListener {
    final SplashActivity activity;
    private final SplashInfo info;
    private final boolean channelCheck;

    SplashVideoCountDownListener(SplashActivity owner, SplashInfo splashInfo, boolean checkChannel) {
        this.activity = owner;
        this.info = splashInfo;
        this.channelCheck = checkChannel;
    }

    @Override
    public void onFinishCount() {
        // Playback is stopped before the video view is hidden.
        activity.videoView.stopPlayback();
        activity.countDownView.stop();
        activity.videoView.setVisibility(View.GONE);
        activity.countDownView.setVisibility(View.GONE);
        // Only "shafa" is singled out here; every other channel value, "bee" included, goes to
        // showDbSplashAd. Without channelCheck the ad is marked done and startLiveActivityIfReady
        // is called.
        if (channelCheck) {
            String channel = AppUtils.getMetaData(activity.getContext(), "UMENG_CHANNEL");
            if ("shafa".equals(channel)) {
                activity.showSFSplashAd();
            } else {
                activity.showDbSplashAd();
            }
        } else {
            activity.adDone = true;
            activity.startLiveActivityIfReady();
        }
    }

    @Override
    public void onStartCount() {
        activity.splashImage.setVisibility(View.INVISIBLE);
        activity.countDownView.setText(activity.getString(R.string.CountDownView_ad_tip));
        activity.videoView.setVideoPath(info.getVideoUrl());
        activity.videoView.start();
    }
}
