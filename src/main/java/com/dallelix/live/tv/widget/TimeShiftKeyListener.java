/*
 * Watches left and right keys on the time-shift seek bar. On release it turns the bar's position
 * into a shift in seconds, stores it in TimeShiftView's static fields, then asks the presenter
 * either to replay the live channel or to play the shifted stream.
 */
package com.dallelix.live.tv.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * When a left or right key is let go on the seek bar, plays the chosen point: back to live at the
 * bar's end, else the stream that many seconds behind. The key itself moves the bar. The release of
 * the press that opened the bar (pressed elsewhere) chooses nothing.
 */
class TimeShiftKeyListener implements View.OnKeyListener {

    final TimeShiftView owner;
    /**
     * Set on key-down; without it, a key-up whose down went to another view would start playback.
     */
    private boolean pressed;

    TimeShiftKeyListener(TimeShiftView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pressed = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && pressed) {
            pressed = false;
            TimeShiftView.VIEW_KEYUP = true;
            // The shift is the distance from the bar's end: progress 100 below MAX_PROGRESS means
            // 100 seconds behind.
            TimeShiftView.TIMESHIFT = TimeShiftView.MAX_PROGRESS - ((SeekBar) v).getProgress();
            // 30 seconds or less counts as live: the shift is clamped to 30 and the channel is
            // replayed instead of shifted.
            if (TimeShiftView.TIMESHIFT <= 30) {
                TimeShiftView.TIMESHIFT = 30;
                owner.mLivePresenter.showTimeShiftEnded();
                owner.mLivePresenter.replayChannel();
            } else {
                owner.mLivePresenter.playTimeShift(TimeShiftView.TIMESHIFT);
            }
        }
        // Always false, so the SeekBar still handles the key and moves its own progress.
        return false;
    }
}
