/*
 * Adds no behaviour to LinearLayout; the two-argument constructor that layout inflation uses
 * passes straight through.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout of the 1920x1080 design. Its sizes are given in dp, which the TV's density maps to the screen.
 */
public class ScaleLinearLayout extends LinearLayout {

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
