/*
 * Counts down a given time and then dismisses the given MessageDialog; the per-second ticks do
 * nothing, so only the final expiry has an effect.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

class DismissCountDownTimer extends CountDownTimer {

    final MessageDialog dialog;

    DismissCountDownTimer(MessageDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
