/*
 * Reacts to every seek bar change, whether from the user or from code. It records the progress in
 * TimeShiftView's static field, places the label with the shift floored at 30, and restarts the
 * 3000 ms hide timer.
 */
package com.dallelix.live.tv.widget;

import android.widget.SeekBar;

/**
 * Moves the time label with the seek bar and keeps the bar up while it moves. The distance from
 * the bar's end is the shift in seconds; 30 or less is live.
 */
class TimeShiftSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TimeShiftView owner;

    TimeShiftSeekListener(TimeShiftView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TimeShiftView.TIMESHIFT_PROGRESS = progress;
        int shift = TimeShiftView.MAX_PROGRESS - progress;
        // A shift of 10 is shown as 30, the same clamp the key listener applies on release.
        owner.setFollowLinearLayout(progress, shift <= 30 ? 30 : shift);
        owner.restartHideTimer(3000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
