package com.dallelix.live.tv;

import android.os.CountDownTimer;

class PlayProgressTimer extends CountDownTimer {
    final PlayerPresenter owner;

    PlayProgressTimer(PlayerPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(owner.isViewAttached()) {
            // The EPG loading animation is stopped on each tick while more than 3000 ms remain and
            // left alone in the final 3 s. For example, a 10000 ms timer with a 1000 ms interval
            // stops it on ticks from about 10000 down to 4000.
            if (millisUntilFinished > 3000) {
                owner.getView().hideEpg(true);
            }
        }
    }

    @Override
    public void onFinish() {
        if(owner.isViewAttached()) {
            owner.getView().hideEpg(false);
        }
    }
}
