/*
 * Listens to splash ad display events for SplashActivity. Six callbacks end the ad (closed,
 * failed, finished, skipped, terminated, triggered), and each sets adDone and then calls
 * startLiveActivityIfReady. onDisplaying and onFetch only log.
 */
package com.dallelix.live.tv;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dallelix.live.tv.utils.Logger;

class SplashAdListener implements OnAdDisplayListener {
    final SplashActivity activity;

    SplashAdListener(SplashActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClosed() {
        Logger.log("showDbSplashAd onClosed");
        // adDone is set before the call so startLiveActivityIfReady sees the ad as done; the same
        // pair repeats in each ending callback below.
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

    @Override
    public void onDisplaying() {
        Logger.log("showDbSplashAd onDisplaying");
    }

    @Override
    public void onFailed(Throwable e) {
        Logger.log("showDbSplashAd onFailed");
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

    @Override
    public void onFetch() {
        Logger.log("showDbSplashAd onFetch");
    }

    @Override
    public void onFinished() {
        Logger.log("showDbSplashAd onFinished");
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

    @Override
    public void onSkipped() {
        Logger.log("showDbSplashAd onSkipped");
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

    @Override
    public void onTerminated() {
        Logger.log("showDbSplashAd onTerminated");
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

    @Override
    public void onTriggered() {
        Logger.log("showDbSplashAd onTriggered");
        activity.adDone = true;
        activity.startLiveActivityIfReady();
    }

}
