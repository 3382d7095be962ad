/*
 * Builds a frame holding one full-size, centered, white label, and can drop its own listeners.
 */
package com.dalsaria.euthenia.ui.style.download;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The round button of a download card, labelled "下载".
 */
public class DownloadWidget extends FrameLayout {

    private final TextView clickTv;

    public DownloadWidget(Context context) {
        super(context);
        clickTv = new TextView(context);
        clickTv.setText("下载");
        clickTv.setTextColor(Color.WHITE);
        clickTv.setGravity(Gravity.CENTER);
        addView(clickTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getClickTv() {
        return clickTv;
    }

    /**
     * Clears the click and focus listeners set on the frame itself; any listeners on the label are
     * untouched.
     */
    public void release() {
        setOnClickListener(null);
        setOnFocusChangeListener(null);
    }
}
