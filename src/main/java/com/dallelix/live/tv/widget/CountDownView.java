/*
 * A text view that adds a whole-second countdown after a fixed tip. start cancels any running
 * timer, tells the listener, shows the full count, then lets an Android CountDownTimer update
 * secondsLeft once a second until onFinish drops the number and tells the listener again. setText
 * and every tick share tip and secondsLeft through showText, so the tip can change while the count
 * runs.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a tip with the seconds left, e.g. "广告 5". start counts the given seconds down, calling
 * onStartCount first and onFinishCount at zero.
 */
public class CountDownView extends TextView {

    /**
     * Never null: setText maps null to the empty string.
     */
    private String tip = "";
    private long secondsLeft;
    private CountDownTimer timer;
    private CountDownTimerListener countDownTimerListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        tip = text == null ? "" : text;
        showText();
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.countDownTimerListener = listener;
    }

    /**
     * stop comes first so a second start never leaves two timers writing the text. With 0 seconds
     * the timer finishes at once and onFinishCount follows onStartCount.
     */
    public void start(int seconds) {
        stop();
        secondsLeft = seconds;
        if (countDownTimerListener != null) {
            countDownTimerListener.onStartCount();
        }
        showText();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0 before onFinish: 4300 ms left shows 5, 4000
                // ms shows 4.
                secondsLeft = (millisUntilFinished + 999) / 1000;
                showText();
            }

            @Override
            public void onFinish() {
                // Cleared first, so a later stop has nothing to cancel and a start called from
                // onFinishCount begins afresh.
                timer = null;
                secondsLeft = 0;
                showText();
                if (countDownTimerListener != null) {
                    countDownTimerListener.onFinishCount();
                }
            }
        }.start();
    }

    /**
     * Cancels without calling onFinishCount and leaves the last shown number on screen.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showText() {
        // super.setText skips this class's override, which would otherwise overwrite tip with the
        // composed label.
        super.setText(secondsLeft > 0 ? tip + " " + secondsLeft : tip);
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }
}
