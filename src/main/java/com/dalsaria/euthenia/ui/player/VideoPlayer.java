/*
 * A VideoView with only a code constructor, so it cannot be inflated from XML; release stops
 * playback.
 */
package com.dalsaria.euthenia.ui.player;

import android.content.Context;
import android.widget.VideoView;

/**
 * The ad video view.
 */
public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context) {
        super(context);
    }

    /**
     * Stops playing and lets the player go.
     */
    public void release(boolean clearTargetState) {
        stopPlayback();
    }
}
