/*
 * Sends both callbacks of the channel column to ProgramListPopup.startCountdown. That call cancels
 * the running timer and starts a fresh IDLE_TIME countdown.
 */
package com.dallelix.live.tv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any selection change, including losing the selection, restarts the dismiss countdown so browsing
 * keeps the popup open.
 */
class ChannelSelectListener implements AdapterView.OnItemSelectedListener {
    final ProgramListPopup owner;

    ChannelSelectListener(ProgramListPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.startCountdown();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        owner.startCountdown();
    }
}
