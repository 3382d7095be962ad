/*
 * The shared frame of ad views. initViews builds the logo, the tag widget, the countdown ring and
 * three texts, each placed in 1920x1080 design units through ScreenScaler. Most of them stay
 * hidden until a setter shows them. The constructors build nothing: a subclass adds its own
 * content and then calls initViews. The other methods use these views without null checks, except
 * getAdTextTv and release, so initViews must run first.
 */
package com.dalsaria.euthenia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.base.widget.font.AdFontWidget;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressBar;
import com.dalsaria.euthenia.ui.style.progress.ProgressTextDrawer;
import com.dalsaria.euthenia.util.ScreenScaler;

/**
 * The frame of every ad view, laid out on a 1920x1080 design: the app icon (logo) top left, the "广告" tag
 * bottom left, the countdown ring top right (with its own "广告" in the splash look), the skip text under
 * it and the OK tip at the bottom. Subclasses add their content first and then call initViews.
 */
public class BaseAdLayout extends RelativeLayout {

    protected static final String TAG = BaseAdLayout.class.getSimpleName();
    /**
     * Countdown ring steps per second.
     */
    private static final int STEPS_PER_SECOND = 10;

    private ImageView appIconView;
    private AdFontWidget adFontWidget;
    private CircleProgressBar countdownView;
    private TextView splashTagView;
    private TextView skipView;
    private TextView tipView;

    public BaseAdLayout(Context context) {
        super(context);
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lets callers step a countdown at the same rate as the ring, which moves this many progress
     * units per second.
     */
    public static int getStepsPerSecond() {
        return STEPS_PER_SECOND;
    }

    public void initViews(Context context) {
        appIconView = new ImageView(context);
        appIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // At 1280x720 these design values give left 40, top 27 and a size of 160x60 px.
        appIconView.setLayoutParams(createLayoutParams(60, 40, 240, 90));
        // Stays hidden until showBackground gives it a bitmap.
        appIconView.setVisibility(GONE);
        addView(appIconView);

        adFontWidget = new AdFontWidget(context);
        adFontWidget.setTextSize(ScreenScaler.getInstance().scaleTextSize(24));
        // y 1000 of the 1080 design height places the tag near the bottom edge.
        adFontWidget.setWidgetLayoutParams(createLayoutParams(60, 1000, 80, 40));
        addView(adFontWidget);

        countdownView = new CircleProgressBar(context);
        countdownView.setLarge(true);
        countdownView.setOnCenterDraw(new ProgressTextDrawer());
        // -2 is WRAP_CONTENT, so the ring keeps its own size; x 1800 places it at the top right.
        countdownView.setLayoutParams(createLayoutParams(1800, 40, -2, -2));
        // Hidden at first; setTime relies on this to recognise its first call.
        countdownView.setVisibility(GONE);
        addView(countdownView);

        splashTagView = createText(context, "广告", createLayoutParams(1700, 50, 80, 40));
        // ARGB 0x80000000 is black at about half alpha, a backdrop behind the tag text.
        splashTagView.setBackgroundColor(0x80000000);
        skipView = createText(context, "按返回键跳过广告", createLayoutParams(1500, 130, 380, 50));
        tipView = createText(context, "按OK键查看详情", createLayoutParams(760, 980, 400, 50));
        // Runs after the tag widget exists, so an override can restyle it; the base version does
        // nothing.
        styleAdWidget();
    }

    /**
     * Every text is white with a black shadow, 26 design units tall and centred; it is added to
     * this layout hidden.
     */
    private TextView createText(Context context, String text, LayoutParams params) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        textView.setTextSize(ScreenScaler.getInstance().scaleTextSize(26));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setVisibility(GONE);
        addView(textView);
        return textView;
    }

    /**
     * Restyles the "广告" tag; called once it exists.
     */
    public void styleAdWidget() {
    }

    public AdFontWidget getAdFontWidget() {
        return adFontWidget;
    }

    public TextView getAdTextTv() {
        // Gives null before initViews has created the widget.
        return adFontWidget == null ? null : adFontWidget.getAdTextTv();
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    public LayoutParams createLayoutParams(int x, int y, int width, int height) {
        return ScreenScaler.getInstance().createLayoutParams(x, y, width, height);
    }

    /**
     * The ring shows the seconds left; the first call sets its full circle.
     */
    public void setTime(int seconds) {
        // Visibility doubles as the first-call flag, so the maximum is fixed once per countdown.
        if (countdownView.getVisibility() != VISIBLE) {
            countdownView.setMax(seconds * STEPS_PER_SECOND);
            countdownView.setVisibility(VISIBLE);
        }
        // Example: setTime(5) sets the maximum to 50 and the progress to 40, setTime(4) then gives
        // 30, and setTime(1) gives 0.
        countdownView.setProgress((seconds - 1) * STEPS_PER_SECOND);
    }

    public void setAdTagHideEnable(boolean hide) {
        adFontWidget.setVisibility(hide ? GONE : VISIBLE);
    }

    public boolean isSkipEnabled() {
        // skipView is created in initViews, so this is true from then on.
        return skipView != null;
    }

    public void setSkipAdVisible(int visibility) {
        skipView.setVisibility(visibility);
    }

    public void setSplashSkipAdVisible(int visibility) {
        skipView.setVisibility(visibility);
    }

    public void setSplashTagVisible(boolean visible) {
        splashTagView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSplashAdTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackground(Bitmap bitmap, boolean pausePosition) {
        // The bitmap is shown in the logo view at its top-left place.
        appIconView.setImageBitmap(bitmap);
        appIconView.setVisibility(VISIBLE);
    }

    public void release() {
        // The null check lets release work even before initViews has run.
        if (appIconView != null) {
            // Drops the view's reference; the bitmap itself is not recycled here.
            appIconView.setImageBitmap(null);
            appIconView.setVisibility(GONE);
        }
    }

    public void reset() {
        // Unlike release, this needs initViews, because skipView and tipView are used unchecked.
        // The ring and the tag keep their current state.
        release();
        skipView.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }
}
