/*
 * Delayed retry for PlayerPresenter whose ticks do nothing. On finish, if the view is attached and
 * the "menu_auto_record" setting is on, it either replays the current channel or moves to the next
 * URL.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;

class AutoRecordTimer extends CountDownTimer {
    /**
     * Fixed at construction, so each timer always takes the same branch.
     */
    private final boolean again;
    final PlayerPresenter owner;

    AutoRecordTimer(PlayerPresenter presenter, long millisInFuture, long countDownInterval, boolean againFlag) {
        super(millisInFuture, countDownInterval);
        this.owner = presenter;
        this.again =againFlag;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.log("playerCountDownTimer again="+again);
        if(!owner.isViewAttached()) return;
        // A missing setting counts as on because the default is true.
        boolean autoRecord = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
        if(!autoRecord) return;

        // again replays the channel and clears autoRetry. Otherwise the next url is played and
        // autoRetry is set.
        if(again){
            owner.replayChannel();
            owner.autoRetry = false;
        }else{
            owner.playNextUrl(true);
            owner.autoRetry = true;
        }
    }
}
