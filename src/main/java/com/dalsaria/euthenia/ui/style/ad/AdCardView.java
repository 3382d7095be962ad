/*
 * Builds an ad card with a full-size image and, on top of it, a round download widget at a fixed
 * scaled position. The widget's oval background turns more or less opaque as focus moves. Each
 * constructor runs initViews, which adds the image first and the widget second so the widget draws
 * over it, then hands on to the base layout's setup. A binder later fills the image through
 * setAdImageBitmap and recolours the button through setButtonColor.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.style.download.DownloadWidget;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.util.ScreenScaler;

/**
 * @desction: 自定义的下载卡片, DownloadWidget 是下载widget
 */
public class AdCardView extends BaseAdLayout implements View.OnFocusChangeListener {

    private ImageView adImageView;
    private GradientDrawable buttonBackground;
    private DownloadWidget downloadWidget;
    private TextView clickTextView;


    public AdCardView(Context context) {
        super(context);
        initViews(context);
    }


    public AdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public AdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public final void initViews(Context context) {

        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(0xFF000000);
        adImageView.setTag("ad_image");
        adImageView.setLayoutParams(createLayoutParams(0, 0, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(adImageView);
        // The image never takes focus, so key focus can only land on the download widget, which is
        // made focusable below.
        adImageView.setFocusable(false);

        // The field holds the widget's own oval until setButtonColor replaces it, so
        // onFocusChange has a background to fade before any colour is set.
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.OVAL);
        buttonBackground.setColor(Color.parseColor("#80000000"));
        downloadWidget = new DownloadWidget(context);
        downloadWidget.setLayoutParams(ScreenScaler.getInstance().createLayoutParams(
                687, 725, 180, 180));
        downloadWidget.setBackgroundDrawable(buttonBackground);
        addView(downloadWidget);

        downloadWidget.setFocusable(true);
        downloadWidget.setOnFocusChangeListener(this);

        // setButtonColor dereferences this text view, so it has to be fetched here during setup.
        clickTextView = downloadWidget.getClickTv();

        super.initViews(context);
    }


    public ImageView getAdImageView() {
        return adImageView;
    }

    public DownloadWidget getDownloadWidget() {
        return downloadWidget;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused gives full alpha 0xFF and unfocused gives 0xB4, the alpha setButtonColor starts
        // from. It acts on whatever drawable the field holds at that moment. After setButtonColor
        // that is the click text's oval, not the widget's.
        buttonBackground.setAlpha(hasFocus ? 0xFF : 0xB4);
    }


    public void setAdImageBitmap(Bitmap bitmap) {
        if (adImageView != null) {
            adImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds a fresh oval on each call and puts it behind the click text rather than the widget,
     * so the widget keeps the grey oval it got in initViews.
     */
    public void setButtonColor(int buttonColor) {
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.OVAL);
        buttonBackground.setColor(buttonColor);
        buttonBackground.setAlpha(0xB4);
        clickTextView.setTextColor(Color.WHITE);
        clickTextView.setBackgroundDrawable(buttonBackground);
    }
}
