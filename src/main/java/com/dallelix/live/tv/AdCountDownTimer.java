/*
 * One-shot timer for PlayerPresenter whose ticks do nothing. When it finishes with the view still
 * attached, it drops any pending handler message 1, then cancels and clears the presenter's
 * retryTimer. It then shows the login state with the ad flag and data fixed at construction.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

class AdCountDownTimer extends CountDownTimer {
    private final boolean showAd;
    private final String adData;
    final PlayerPresenter owner;

    AdCountDownTimer(PlayerPresenter this$0, long millisInFuture, long countDownInterval, boolean showAd,
                     String adData) {
        super(millisInFuture, countDownInterval);
        this.owner =this$0;
        this.showAd =showAd;
        this.adData =adData;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if(owner.isViewAttached()) {
            owner.handler.removeMessages(1);
            if(owner.retryTimer !=null){
                owner.retryTimer.cancel();
                owner.retryTimer = null;
            }
            owner.getView().showLoginState(showAd, adData);
        }
    }
}
