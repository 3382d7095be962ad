/*
 * Builds an ad label as a frame holding one full-size, centered, white TextView on a translucent
 * dark background, since the ARGB value has alpha 0x80.
 */
package com.dalsaria.euthenia.ui.base.widget.font;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The "广告" tag of an ad view.
 */
public class AdFontWidget extends FrameLayout {

    private final TextView adTextTv;

    public AdFontWidget(Context context) {
        super(context);
        adTextTv = new TextView(context);
        adTextTv.setText("广告");
        adTextTv.setTextColor(Color.WHITE);
        adTextTv.setBackgroundColor(0x80000000);
        adTextTv.setGravity(Gravity.CENTER);
        addView(adTextTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * TextView.setTextSize(float) reads the size in scaled pixels (sp).
     */
    public void setTextSize(float size) {
        adTextTv.setTextSize(size);
    }

    /**
     * Accepts only RelativeLayout params, which a RelativeLayout parent reads for placement.
     */
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    /**
     * Exposes the label itself, for styling beyond text size.
     */
    public TextView getAdTextTv() {
        return adTextTv;
    }
}
