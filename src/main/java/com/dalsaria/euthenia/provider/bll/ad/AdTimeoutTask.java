package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

import java.util.TimerTask;

/**
 * 超时转发数据
 */
class AdTimeoutTask extends TimerTask {
    final AdLoader outer;
    private final AdPosition position;
    private final AdSubscriber callback;

    AdTimeoutTask(AdLoader outer, AdPosition position, AdSubscriber callback) {
        this.outer = outer;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            outer.requestAdsIfIdle(position, null, callback);
            // Clearing the fields after cancelling lets the next requestAds create a fresh timer.
            if (null != outer.timer) {
                outer.timer.cancel();
            }
            if (null != outer.timerTask) {
                outer.timerTask.cancel();
            }
            outer.timerTask = null;
            outer.timer = null;


        } catch (Throwable e) {
            // Failures here are only printed; the caller is not notified.
            e.printStackTrace();
        }
    }

}
