/*
 * Converts 1920x1080 design coordinates to pixels. The factors are read once from the system
 * display metrics when the class loads.
 */
package com.dalsaria.euthenia.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Scales sizes of the SDK's 1920x1080 design to the screen.
 */
public final class ScreenScaler {

    private static final ScreenScaler INSTANCE = new ScreenScaler();

    private final float scaleX;
    private final float scaleY;
    private final float scaledDensity;

    private ScreenScaler() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Example: on a 1280x720 screen both scaleX and scaleY are 0.6667.
        scaleX = metrics.widthPixels / 1920f;
        scaleY = metrics.heightPixels / 1080f;
        scaledDensity = metrics.scaledDensity;
    }

    public static ScreenScaler getInstance() {
        return INSTANCE;
    }

    public int scaleX(int x) {
        return Math.round(x * scaleX);
    }

    public int scaleY(int y) {
        return Math.round(y * scaleY);
    }

    public int scale(int size) {
        // Uses the smaller factor so square sizes keep their shape on screens with a different
        // aspect ratio.
        return Math.round(size * Math.min(scaleX, scaleY));
    }

    /**
     * In sp, for TextView.setTextSize(float).
     */
    public float scaleTextSize(int size) {
        // Dividing by scaledDensity turns pixels into sp, which setTextSize multiplies back. Size
        // 24 at factor 0.6667 with scaledDensity 2 gives 8 sp, which is 16 px.
        return size * Math.min(scaleX, scaleY) / scaledDensity;
    }

    /**
     * Margins left x and top y; MATCH_PARENT and WRAP_CONTENT sizes are kept.
     */
    public RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        // Negative sizes, -1 for MATCH_PARENT and -2 for WRAP_CONTENT, pass through unchanged.
        // Other sizes scale along their own axis, so width 240 becomes 160 on a 1280 px screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width < 0 ? width : scaleX(width),
                height < 0 ? height : scaleY(height));
        params.leftMargin = scaleX(x);
        params.topMargin = scaleY(y);
        return params;
    }
}
