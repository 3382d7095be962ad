/*
 * Lays out a full-screen dimmed exit ad: a rounded ad image, an OK tip image, exit and cancel text
 * buttons, and the ad font widget restyled by styleAdWidget. Sizes and positions are scaled
 * through ScreenScaler. A separate focusView frame is kept out of the layout and added only while
 * adImageView holds focus, through onFocusChange. Callers reach the image and buttons through the
 * getters and set the picture with setAdImageBitmap.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.ui.base.widget.font.AdFontWidget;
import com.dalsaria.euthenia.util.DrawableHelper;
import com.dalsaria.euthenia.util.ScreenScaler;

import java.io.InputStream;

public class ExitAdView extends BaseAdLayout implements View.OnFocusChangeListener {


    private ImageView adImageView;
    private TextView exitButton;
    private TextView cancelButton;
    private View    focusView;
    private int     backgroundColor = Color.WHITE;
    private ImageView okTipView;

    public ExitAdView(Context context) {
        this(context, null);
    }

    public ExitAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Shared by both buttons so they look alike. The selector pairs a bordered drawable with a
     * plain round one, both with a scaled corner radius of 40.
     */
    private TextView createButton(RelativeLayout.LayoutParams params, String text) {
        TextView button = new TextView(getContext());
        button.setTextColor(createButtonTextColors());
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextSize(ScreenScaler.getInstance().scaleTextSize(32));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(DrawableHelper.createSelector(
                DrawableHelper.createBorderDrawable(getContext(), Color.BLACK, 8, Color.WHITE, 4, Color.WHITE, ScreenScaler.getInstance().scale(40)),
                DrawableHelper.createRoundDrawable(-12828602, ScreenScaler.getInstance().scale(40))));
        return button;
    }

    /**
     * ColorStateList takes the first state set that matches, so order matters. A selected button
     * is black, and a focused one is black too. Any other button falls through to the empty set,
     * which matches every state and gives translucent white. The empty set must stay last or it
     * would shadow the others.
     */
    private ColorStateList createButtonTextColors() {
        int[] focusedState = {android.R.attr.state_selected};
        int[] unfocusedState = {android.R.attr.state_focused};
        int[] emptyState = {};
        int focusedTextColor = Color.BLACK;
        int unfocusedTextColor = Color.BLACK;
        int emptyTextColor = -1711276033; // #99FFFFFF
        int[][] states = new int[][]{focusedState, unfocusedState, emptyState};
        int[] colors = new int[]{focusedTextColor, unfocusedTextColor, emptyTextColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Removing and re-adding the font widget moves it to the end of the child list, so it draws
     * above the earlier children. Its text colour and background corners are set in between.
     */
    @Override
    public void styleAdWidget() {
        AdFontWidget adFontWidget = getAdFontWidget();
        removeView(adFontWidget);
        adFontWidget.setTextSize(ScreenScaler.getInstance().scaleTextSize(20));

        adFontWidget.setWidgetLayoutParams(ScreenScaler.getInstance().createLayoutParams(1380, 712, 60, 29));
        adFontWidget.getAdTextTv().setTextColor(-11711155);
        adFontWidget.getAdTextTv().setBackgroundDrawable(DrawableHelper.createCornerDrawable(backgroundColor, 0.0F, 0.0F, ScreenScaler.getInstance().scale(6), 0.0F));
        addView(adFontWidget);
    }

    @Override
    public void initViews(Context context) {
        adImageView = new ImageView(context);

        setBackgroundColor(0xcc000000); // alpha 80%

        adImageView.setTag("ad_image");
        RelativeLayout.LayoutParams adImageParams = ScreenScaler.getInstance().createLayoutParams(480, 200, 960, 540);
        adImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adImageView.setLayoutParams(adImageParams);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(adImageView);

        okTipView = new ImageView(context);
        okTipView.setLayoutParams(ScreenScaler.getInstance().createLayoutParams(510,660,250,50));
        // A missing or unreadable asset is ignored, leaving the tip view empty but still in the
        // layout.
        try (InputStream in = context.getAssets().open("db_icon_exit.png")) {
            Drawable confirmDrawable = Drawable.createFromStream(in, "db_icon_exit.png");
            okTipView.setImageDrawable(confirmDrawable);
        } catch (Exception e) {
        }
        addView(okTipView);

        // Children added before this call come before whatever the base class adds, and the
        // buttons come after it, which sets the drawing order.
        super.initViews(context);

        exitButton = createButton(ScreenScaler.getInstance().createLayoutParams(580, 790, 280, 80), "退出");
        addView(exitButton);

        cancelButton = createButton(ScreenScaler.getInstance().createLayoutParams(1060, 790, 280, 80), "再逛逛");
        addView(cancelButton);

        setLayoutParams(ScreenScaler.getInstance().createLayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Kept out of the layout here; onFocusChange adds and removes it.
        focusView = new View(getContext());
        focusView.setLayoutParams(ScreenScaler.getInstance().createLayoutParams(475,192,976,556));
        focusView.setBackgroundDrawable(DrawableHelper.createBorderDrawable(getContext(),Color.BLACK,8,Color.WHITE,4,0, ScreenScaler.getInstance().scale(6)));
        // Only the ad image drives the focus frame; focus moving between the buttons leaves the
        // frame alone.
        adImageView.setOnFocusChangeListener(this);
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public TextView getBtCancel() {
        return cancelButton;
    }

    public TextView getBtExit() {
        return exitButton;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The getParent checks make repeated calls harmless. addView would throw IllegalStateException
     * for a view that already has a parent, and removing an absent view is skipped. Each add
     * appends the frame, so it draws over the image.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            if(focusView.getParent()==null){
                addView(focusView);
            }
        } else {
            if(focusView.getParent()!=null){
                removeView(focusView);
            }
        }
    }

    /**
     * Wraps the bitmap in a RoundedBitmapDrawable with a scaled corner radius of 6 and
     * antialiasing before showing it.
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        if (adImageView != null) {
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            circularBitmapDrawable.setCornerRadius(ScreenScaler.getInstance().scale(6));
            circularBitmapDrawable.setAntiAlias(true);
            adImageView.setImageDrawable(circularBitmapDrawable);

        }
    }

    /**
     * Any non-zero action type shows the tip, and zero hides it while keeping its space. A null
     * value fails on unboxing.
     */
    public void setOkTipVisible(Integer actionType){
        if(okTipView!=null){
            okTipView.setVisibility(actionType!=0?View.VISIBLE:View.INVISIBLE);

        }
    }

}
