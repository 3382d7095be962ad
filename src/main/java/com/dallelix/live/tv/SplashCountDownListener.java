/*
 * Drives an image splash through a countdown on SplashActivity. At the start it loads the image
 * URL into splashImage with Glide, with main_bg as placeholder and error image, and sets the ad
 * tip text. At the end it stops and hides the countdown, then either hands over to another ad
 * chosen by channel or marks the ad done and moves toward the live screen.
 */
package com.dallelix.live.tv;

import android.view.View;

import com.bumptech.glide.Glide;
import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.SplashInfo;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.widget.CountDownView;

class SplashCountDownListener implements CountDownView.CountDownTimerListener {
    final SplashActivity activity;
    private final SplashInfo info;
    private final boolean channelCheck;

    SplashCountDownListener(SplashActivity owner, SplashInfo splashInfo, boolean checkChannel) {
        this.activity = owner;
        this.info = splashInfo;
        this.channelCheck = checkChannel;
    }

    @Override
    public void onFinishCount() {
        activity.countDownView.stop();
        activity.countDownView.setVisibility(View.GONE);
        // With channelCheck, the UMENG_CHANNEL value picks the next step: "shafa" goes to
        // showSFSplashAd, "bee" to onAdNoShow, and anything else to showDbSplashAd.
        if (channelCheck) {
            String channel = AppUtils.getMetaData(activity.getContext(), "UMENG_CHANNEL");
            if ("shafa".equals(channel)) {
                activity.showSFSplashAd();
            } else if ("bee".equals(channel)) {
                activity.onAdNoShow();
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
        Glide.with(activity.getContext()).load(info.getImgUrl()).placeholder(R.drawable.main_bg).error(R.drawable.main_bg).into(activity.splashImage);
        activity.countDownView.setText(activity.getString(R.string.CountDownView_ad_tip));
    }

}
