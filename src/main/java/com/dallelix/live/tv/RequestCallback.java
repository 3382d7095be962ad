/*
 * Receives the result of the auth check started by RequestCountDownTimer and reports it to that
 * timer's PlayerPresenter. A login result marks the user as not logged in and posts message 23.
 * Success marks the user as logged in and posts message 25 with the request type.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.api.LoginListener;

class RequestCallback implements LoginListener {
    private final int requestType;
    final RequestCountDownTimer timer;

    RequestCallback(RequestCountDownTimer timer, int requestType) {
        this.timer = timer;
        this.requestType = requestType;
    }

    @Override
    public void onLoginResult(int trialDay, boolean oldUser, String msg) {
        timer.owner.loginUser = false;
        timer.owner.handler.removeMessages(23);
        Message msg1 = timer.owner.handler.obtainMessage(23);
        msg1.what = 23;
        msg1.arg1 = 0;
        msg1.obj = msg;
        // The presenter's fields are updated before sending, so the handler sees the new userId
        // and oldUser when it runs.
        timer.owner.oldUser = oldUser;
        timer.owner.userId = msg;
        timer.owner.handler.sendMessage(msg1);
    }

    @Override
    public void onLoginSuccess(String obj) {
        timer.owner.loginUser = true;
        timer.owner.handler.removeMessages(25);
        Message msg1 = timer.owner.handler.obtainMessage(25);
        msg1.what = 25;
        msg1.arg1 = this.requestType;
        msg1.obj = obj;
        timer.owner.handler.sendMessage(msg1);
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onCheckFailed(int arg1, String obj) {
    }
}
