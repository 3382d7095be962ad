package com.dallelix.live.tv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any selection change, including losing the selection, restarts the dismiss countdown so browsing
 * keeps the popup open.
 */
class ChannelSelectListener2 implements AdapterView.OnItemSelectedListener {
    final ProgramListPopup owner;

    ChannelSelectListener2(ProgramListPopup owner) {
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
