/*
 * Adds a catch-up panel to the activity's content view, showing the title, the program's start and
 * end times, and a progress bar that a CountDownTimer moves each second over the program's length.
 * init has to come before create; create replaces any earlier panel and timer, show restarts the
 * auto-hide delay, and destroy cancels the timer and detaches the panel. When the timer ends, the
 * LivePresenter is asked to report the end, hide the panel and replay the live channel.
 */
package com.dallelix.live.tv.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.LivePresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The catch-up (回看) panel over the live screen: the program's title, its times and how far it
 * has played. It shows for a few seconds on create and show. When the program's time has played
 * out, the player goes back to live.
 */
public class BackPlayView {

    private static final long SHOW_TIME = 5000;

    private Activity activity;
    private LivePresenter presenter;
    private View panel;
    private ProgressBar progressBar;
    private CountDownTimer playTimer;

    /**
     * Only hides the panel; it stays attached, so isCreate remains true until destroy.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            panel.setVisibility(View.GONE);
        }
    };

    public void init(Activity activity, LivePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public boolean isCreate() {
        return panel != null;
    }

    /**
     * begin and end are the program's times in epoch seconds.
     */
    public void create(String title, int begin, int end) {
        // Tears down any earlier panel first, so its timer cannot fire onFinish for the old
        // program.
        destroy();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        panel = LayoutInflater.from(activity).inflate(R.layout.layout_back_play, content, false);
        content.addView(panel);
        ((TextView) panel.findViewById(R.id.tv_back_play_title)).setText("回看：" + (title == null ? "" : title));
        // Times are shown in the device's time zone; begin * 1000L multiplies in long, because
        // epoch seconds times 1000 overflow int.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        ((TextView) panel.findViewById(R.id.tv_back_play_time)).setText(format.format(new Date(begin * 1000L))
                + " - " + format.format(new Date(end * 1000L)));
        // A program whose end is not after its begin gets length 0, so the timer finishes almost
        // at once and playback returns to live.
        final int length = Math.max(end - begin, 0);
        progressBar = (ProgressBar) panel.findViewById(R.id.pb_back_play);
        progressBar.setMax(length);
        playTimer = new CountDownTimer(length * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds played so far: with length 3600 and 3,599,000 ms left, progress is 1.
                progressBar.setProgress(length - (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The presenter first reports that catch-up ended, then hides the panel, then
                // replays the channel.
                presenter.showBackPlayEnded();
                presenter.hideBackPlay();
                presenter.replayChannel();
            }
        }.start();
        show();
    }

    public void show() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            // The pending hide is removed first, so each show keeps the panel up a full five
            // seconds from now.
            panel.removeCallbacks(hideTask);
            panel.postDelayed(hideTask, SHOW_TIME);
        }
    }

    public void destroy() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (panel != null) {
            // The hide task is removed before panel becomes null; if it ran later, it would throw
            // on the null field.
            panel.removeCallbacks(hideTask);
            ((ViewGroup) panel.getParent()).removeView(panel);
            panel = null;
        }
    }
}
