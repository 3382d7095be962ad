/*
 * Fires onFinish once after millisInFuture unless cancelled. ProgramListPopup.startCountdown
 * replaces the timer on each selection and dismiss cancels it, so onFinish only runs after a full
 * idle period.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

/**
 * 无操作自动返回
 */
class PopupDismissTimer extends CountDownTimer {
    final ProgramListPopup owner;

    PopupDismissTimer(ProgramListPopup owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    /**
     * Ticks are ignored. Only the end of the countdown matters, and it closes the popup.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        owner.dismiss();
    }
}
