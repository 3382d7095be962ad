/*
 * Drives a once-per-second countdown on the UI thread handler. bind reads the configured seconds
 * and starts the task. Each tick writes the remaining seconds into the entry's status and calls
 * render, and the final tick reports onFinish. clear removes any pending tick.
 */
package com.dalsaria.euthenia.provider.bll.d.countdown;

import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdListener;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;

import java.lang.ref.WeakReference;

public abstract class CountdownPresenter<V extends View, R extends AdEntry<AdInfo>> extends AdPresenter<V, R> {
    protected static final String TAG = CountdownPresenter.class.getSimpleName();

    protected int totalSeconds;
    protected int remainingSeconds;

    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the current one is handled, and the count drops
            // afterwards. For 3 seconds, render sees statuses 3, 2 and 1; the fourth run, three
            // seconds in, hits 0 and finishes.
            if (remainingSeconds > 0) {
                UiThread.handler.postDelayed(tickTask, 1000);
                tick(totalSeconds, remainingSeconds);
                remainingSeconds--;
            } else {
                tick(totalSeconds, remainingSeconds);
            }
        }
    };

    private void tick(int second, int status) {

        if (status > 0) {
            V adView = getView();
            if (null != adView) {
                try {
                    data.setStatus(status);
                    render(adView, data);
                } catch (Throwable error) {
                    AdListener listener = binder.getListener();
                    if(null!=listener){
                        listener.onError(error);
                    }
                }
            }
        } else {
            data.setStatus(0);
            AdListener listener = binder
                    .getListener();
            if (null != listener) {
                listener.onFinish("Auto finish after " + second + " seconds.");
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        UiThread.handler.removeCallbacks(tickTask);
    }

    @Override
    public void bind(AdBinder<V, R> binder, R data, WeakReference<V> viewRef) {
        super.bind(binder, data, viewRef);
        int second = data.getInfo().getConfig().getSeconds(0);
        totalSeconds = second;
        remainingSeconds = second;
        // With zero or negative seconds nothing is posted, so neither render nor onFinish is
        // called.
        if (second > 0) {
            UiThread.handler.postDelayed(tickTask, 0);
        }
    }
}
