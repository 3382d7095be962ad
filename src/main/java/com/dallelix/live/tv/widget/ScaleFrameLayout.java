/*
 * Adds no behaviour: both constructors pass straight to FrameLayout, so any fitting to the screen
 * comes from the dp sizes in the layout.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout of the 1920x1080 design. Its sizes are given in dp, which the TV's density maps to the screen.
 */
public class ScaleFrameLayout extends FrameLayout {

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
