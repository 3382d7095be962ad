/*
 * Ad layout holding one full-size GifImageView with a black background, beneath the base layout's
 * own views. Each of the four constructors builds it through initViews after the base constructor.
 * Bytes passed to setGifImageViewBytes are loaded into that view and start playing at once. Null
 * bytes, or a missing GIF view, leave it unchanged.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.ui.widget.gif.GifImageView;

public class GifImageAdView extends BaseAdLayout {

    private GifImageView gifImageView;

    public GifImageAdView(Context context) {
        super(context);
        initViews(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public GifImageAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @Override
    public final void initViews(Context context) {

        // The GIF view is added before super.initViews(), so any view the base layout adds afterwards
        // draws above it.
        gifImageView = new GifImageView(context);
        // The tag lets code holding only the layout find the GIF view with findViewWithTag.
        gifImageView.setTag("ad_gif");
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundColor(Color.BLACK);
        gifImageView.setLayoutParams(createLayoutParams(0, 0,-1, -1));
        addView(gifImageView);

        super.initViews(context);
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    public void setGifImageViewBytes(byte[] bytes) {
        if (gifImageView != null && bytes != null) {
            // Playback is started right after the new bytes are set, so shown bytes are always
            // animating.
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
    }

}
