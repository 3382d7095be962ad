/*
 * Fallback run by the Timer one second after AdLoader.request. It starts the realtime request with
 * no ad ids if the local read has not already started it. It then cancels the loader's timer and
 * task and sets both to null, which stops the timer's thread.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

import java.util.TimerTask;

/**
 * 超时转发数据
 */
class AdTimeoutTask extends TimerTask {
    final AdLoader loader;
    private final AdPosition position;
    private final AdSubscriber callback;

    AdTimeoutTask(AdLoader loader, AdPosition position, AdSubscriber callback) {
        this.loader = loader;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            loader.requestAdsIfIdle(position, null, callback);
            if (null != loader.timer) {
                loader.timer.cancel();
            }
            if (null != loader.timerTask) {
                loader.timerTask.cancel();
            }
            loader.timerTask = null;
            loader.timer = null;


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
