/*
 * Ad layout holding one full-size ImageView with a black background, under the base layout's
 * views. Each of the three constructors builds it through initViews. The carousel and binder reach
 * it through getAdImageView.
 */
package com.dalsaria.euthenia.ui.style.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.widget.BaseAdLayout;

public class ImageAdView extends BaseAdLayout {

    private ImageView imageView;


    public ImageAdView(Context context) {
        super(context);
        initViews(context);
    }

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public final void initViews(Context context) {

        // The image view is added before super.initViews(), so any view the base layout adds afterwards
        // draws above it.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setTag("ad_image");
        imageView.setLayoutParams(createLayoutParams(0, 0, -1, -1));
        addView(imageView);

        super.initViews(context);
    }

    public ImageView getAdImageView() {
        return imageView;
    }

    /**
     * Unlike the GIF view's setter, null is passed on, which clears the shown image.
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
