/*
 * Waits the given time, then, if the presenter's view is still attached, asks LoginManager to
 * check auth for requestKey. The result comes back through a RequestCallback that carries
 * requestType and reaches the presenter through this timer's owner.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

import com.dallelix.live.tv.api.LoginManager;

class RequestCountDownTimer extends CountDownTimer {
    private final String requestKey;
    private final int requestType;
    final PlayerPresenter owner;

    RequestCountDownTimer(PlayerPresenter this$0, long millisInFuture, long countDownInterval, String requestKey,
                          int requestType) {
        super(millisInFuture, countDownInterval);
        this.owner = this$0;
        this.requestKey = requestKey;
        this.requestType = requestType;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if(owner.isViewAttached()) {
            LoginManager.getInstance().checkAuth(this.requestKey, new RequestCallback(this,
                    this.requestType));
        }
    }
}
