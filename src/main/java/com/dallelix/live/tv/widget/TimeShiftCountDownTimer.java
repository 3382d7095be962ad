/*
 * A CountDownTimer that ignores ticks and calls the owning TimeShiftView's hideTimeShiftInfo once
 * its full time has passed. Cancelling it before then keeps the bar up.
 */
package com.dallelix.live.tv.widget;

import android.os.CountDownTimer;

/**
 * Hides the time-shift bar when it runs out.
 */
class TimeShiftCountDownTimer extends CountDownTimer {

    final TimeShiftView owner;

    TimeShiftCountDownTimer(TimeShiftView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        owner.hideTimeShiftInfo();
    }
}
