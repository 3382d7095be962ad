/*
 * Code-built push ad card: a rounded translucent container holding a background image, app icon,
 * title, divider, description, a focusable download button and a back-key hint. Sizes are design
 * units passed through ScreenScaler. initViews lays everything out against placeholder text.
 * setData later swaps in the ad's title and description, recomputes the heights and offsets that
 * depend on description length, and loads the icon on a worker thread. Clicking the download
 * button calls the CloseListener, so setListener must run before the user can click.
 */
package com.dalsaria.euthenia.ui.popup.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.provider.dal.model.entity.PushAd;
import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.callback.ImageCallback;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;

public class PushAppView extends RelativeLayout {

    private static final String TAG = "PushAppView";
    private RelativeLayout container;
    private TextView titleText;
    private TextView descText;
    TextView downloadButton;
    private View divider;

    ImageView iconImage;
    private ImageView backIcon;
    private TextView closeHint;
    private ImageView bgImage;
    /**
     * Holds the value returned by ImageLoader.load on the worker thread; the icon actually shown
     * comes from the success callback.
     */
    Bitmap iconBitmap;

    /**
     * Set by setListener; the download button's click calls it without a null check.
     */
    CloseListener listener;

    /**
     * Only this constructor calls initViews, so only a view made here has the children that
     * setData and setListener rely on.
     */
    public PushAppView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public PushAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PushAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Two backgrounds share the 12-unit corner radius: translucent white when unfocused and the
     * blue gradient when focused. The gradient matches the one initViews sets, since the button
     * requests focus here.
     */
    private void setupFocusAndClick() {
        GradientDrawable unFocusBackground = new GradientDrawable();
        unFocusBackground.setCornerRadius(ScreenScaler.getInstance().scaleX(12));
        unFocusBackground.setColor(Color.parseColor("#1AFFFFFF"));

        GradientDrawable focusBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Color.parseColor("#FF315FF5"), Color.parseColor("#FF3193F5")});
        focusBackground.setCornerRadius(ScreenScaler.getInstance().scaleX(12));

        downloadButton.setFocusable(true);
        downloadButton.setClickable(true);
        downloadButton.requestFocus();
        downloadButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    downloadButton.setBackgroundDrawable(focusBackground);
                } else {
                    downloadButton.setBackgroundDrawable(unFocusBackground);
                }
            }
        });
        // The click reports close to the listener, and the dialog reacts by running the ad's
        // action and dismissing.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });


    }

    /**
     * Children are added to the container in drawing order: background image, icon, title,
     * divider, button, back icon, hint, and the description last. Each asset image is loaded from
     * the app assets; an IOException is logged and the drawable stays null, so that element shows
     * no image.
     */
    private void initViews(Context context) {

        descText = new TextView(context);
        // The description sits at x 190 beside the 120-unit icon and is 416 wide, the same x and
        // width as the divider at y 112; the title is at y 56.
        RelativeLayout.LayoutParams descParams = new LayoutParams(ScreenScaler.getInstance().scaleX(416), LayoutParams.WRAP_CONTENT);
        descParams.setMargins(ScreenScaler.getInstance().scaleX(190), ScreenScaler.getInstance().scaleY(133), 0, 0);
        descText.setLayoutParams(descParams);
        descText.setText("这里是推荐语，最多十三个字");
        descText.setMaxLines(13);
        descText.setMaxLines(2);
        descText.setTextColor(Color.parseColor("#99FFFFFF"));
        descText.setTextSize(ScreenScaler.getInstance().scaleTextSize(32));


        container = new RelativeLayout(context);
        GradientDrawable containerBackground = new GradientDrawable();
        containerBackground.setCornerRadius(ScreenScaler.getInstance().scaleX(16));
        containerBackground.setColor(Color.parseColor("#1FFFFFFF"));
        container.setBackgroundDrawable(containerBackground);
        // The height depends on the placeholder text's length at construction. That text is 13
        // characters, so the shorter 394 applies. setData recomputes these sizes for the ad's text.
        RelativeLayout.LayoutParams containerParams = ScreenScaler.getInstance().createLayoutParams(0, 0, 656, descText.getText().length() > 13 ? 442 : 394);
        container.setLayoutParams(containerParams);

        addView(container);

        bgImage = new ImageView(context);
        // Inset by 10 at the top and left and 20 narrower and shorter than the container, so 636
        // by 422 or 374 inside 656 by 442 or 394 leaves a 10-unit frame on every side.
        RelativeLayout.LayoutParams bgParam = ScreenScaler.getInstance().createLayoutParams(0, 0, 636, descText.getText().length() > 13 ? 422 : 374);
        bgParam.setMargins(ScreenScaler.getInstance().scaleX(10), ScreenScaler.getInstance().scaleY(10), 0, 0);
        bgImage.setLayoutParams(bgParam);

        Drawable bgDrawable = null;
        try (InputStream stream = context.getAssets().open("db_push_app_bg.jpg")) {
            bgDrawable = Drawable.createFromStream(stream, "db_push_app_bg.jpg");
        } catch (IOException io) {
            Logger.error(TAG, io);
        }

        bgImage.setImageDrawable(bgDrawable);
        // FIT_XY stretches the asset over the whole inset area, ignoring its aspect ratio.
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImage.setAlpha(0.9f);
        GradientDrawable bgBackground = new GradientDrawable();
        bgBackground.setCornerRadius(ScreenScaler.getInstance().scaleX(16));
        bgImage.setBackgroundDrawable(bgBackground);
        container.addView(bgImage);

        iconImage = new ImageView(context);
        // The 120-unit icon sits at 50,50; its white background shows until the icon bitmap
        // arrives.
        RelativeLayout.LayoutParams iconParams = ScreenScaler.getInstance().createLayoutParams(0, 0, 120, 120);
        iconParams.setMargins(ScreenScaler.getInstance().scaleX(50), ScreenScaler.getInstance().scaleY(50), 0, 0);
        iconImage.setLayoutParams(iconParams);
        iconImage.setBackgroundColor(Color.WHITE);
        container.addView(iconImage);

        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(ScreenScaler.getInstance().scaleX(190), ScreenScaler.getInstance().scaleY(56), 0, 0);
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.parseColor("#FFFFFFFF"));
        titleText.setTextSize(ScreenScaler.getInstance().scaleTextSize(36));
        titleText.setText("示例应用");
        container.addView(titleText);


        divider = new View(context);
        RelativeLayout.LayoutParams dividerParams = ScreenScaler.getInstance().createLayoutParams(0, 0, 416, 1);
        dividerParams.setMargins(ScreenScaler.getInstance().scaleX(190), ScreenScaler.getInstance().scaleY(112), 0, 0);
        divider.setLayoutParams(dividerParams);

        Drawable dividerDrawable = null;
        try (InputStream stream = context.getAssets().open("db_push_line.png")) {
            dividerDrawable = Drawable.createFromStream(stream, "db_push_line.png");
        } catch (IOException io) {
            Logger.error(TAG, io);
        }

        divider.setBackgroundDrawable(dividerDrawable);
        container.addView(divider);

        GradientDrawable btnBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Color.parseColor("#FF315FF5"), Color.parseColor("#FF3193F5")});
        btnBackground.setCornerRadius(ScreenScaler.getInstance().scaleX(12));

        downloadButton = new TextView(context);
        // 556 wide at x 50 leaves 50 units on each side of the 656 container. Its top moves from
        // 210 to 258 for a long description, the same 48-unit step as the container height.
        RelativeLayout.LayoutParams downloadParams = ScreenScaler.getInstance().createLayoutParams(0, 0, 556, 76);
        downloadParams.setMargins(ScreenScaler.getInstance().scaleX(50), ScreenScaler.getInstance().scaleY(descText.getText().length() > 13 ? 258 : 210), 0, 0);
        downloadButton.setLayoutParams(downloadParams);
        downloadButton.setText("立即下载");
        downloadButton.setTextColor(Color.parseColor("#99FFFFFF"));
        downloadButton.setTextSize(ScreenScaler.getInstance().scaleTextSize(32));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setBackgroundDrawable(btnBackground);
        container.addView(downloadButton);


        Drawable backDrawable = null;
        try (InputStream stream = context.getAssets().open("db_push_back.png")) {
            backDrawable = Drawable.createFromStream(stream, "db_push_back.png");
        } catch (IOException io) {
            Logger.error(TAG, io);
        }

        backIcon = new ImageView(context);
        RelativeLayout.LayoutParams backParams = ScreenScaler.getInstance().createLayoutParams(0, 0, 26, 26);
        // For a long description the back icon drops by 48 and the hint by 38, so the pair stays
        // near the bottom edge as the card grows.
        backParams.setMargins(ScreenScaler.getInstance().scaleX(200), ScreenScaler.getInstance().scaleY(descText.getText().length() > 13 ? 365 : 317), 0, 0);
        backIcon.setLayoutParams(backParams);
        backIcon.setBackgroundDrawable(backDrawable);
        container.addView(backIcon);

        closeHint = new TextView(context);
        RelativeLayout.LayoutParams closeHintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeHintParams.setMargins(ScreenScaler.getInstance().scaleX(232), ScreenScaler.getInstance().scaleY(descText.getText().length() > 13 ? 354 : 316), 0, 0);
        closeHint.setLayoutParams(closeHintParams);
        closeHint.setText("按返回键关闭弹窗");
        closeHint.setTextSize(ScreenScaler.getInstance().scaleTextSize(28));
        closeHint.setTextColor(Color.parseColor("#99FFFFFF"));
        container.addView(closeHint);

        // Added last, so it is drawn above the other children of the container.
        container.addView(descText);

        // Runs after the button exists, since it sets the button's listeners and requests focus.
        setupFocusAndClick();

    }

    /**
     * A null ad leaves the placeholders in place. Runs on the UI thread, since it changes text and
     * layout params directly; only the icon download runs elsewhere.
     */
    public void setData(PushAd pushAd) {
        if (pushAd != null) {
            titleText.setText(pushAd.getTitle());
            descText.setText(pushAd.getDescription());
            // The sizes follow the description as they do the placeholder in initViews.
            boolean tall = descText.getText().length() > 13;
            // tall is true above 13 characters. A 20-character description gives heights 442 and
            // 422, button top 258, back icon top 365 and hint top 354, all in scaled units.
            container.getLayoutParams().height = ScreenScaler.getInstance().scaleY(tall ? 442 : 394);
            bgImage.getLayoutParams().height = ScreenScaler.getInstance().scaleY(tall ? 422 : 374);
            ((LayoutParams) downloadButton.getLayoutParams()).topMargin = ScreenScaler.getInstance().scaleY(tall ? 258 : 210);
            ((LayoutParams) backIcon.getLayoutParams()).topMargin = ScreenScaler.getInstance().scaleY(tall ? 365 : 317);
            ((LayoutParams) closeHint.getLayoutParams()).topMargin = ScreenScaler.getInstance().scaleY(tall ? 354 : 316);
            // Assigning the params' fields does not relayout by itself; requestLayout makes the
            // new sizes take effect.
            container.requestLayout();

            // The icon load runs on a new thread for each call. The success callback posts to
            // iconImage so the bitmap is set on the UI thread. A null bitmap is skipped and errors
            // are only logged, leaving the white placeholder.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    iconBitmap = ImageLoader.getInstance().load(pushAd.getIconUrl(), getContext(), new ImageCallback<Bitmap>() {
                                @Override
                                public void onSuccess(final Bitmap data) {
                                    if (data != null) {
                                        iconImage.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                iconImage.setImageBitmap(data);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.warn(TAG, e.toString());
                                }
                            });
                }
            }).start();

        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by PushAppDialog and fired only by the download button's click.
     */
    public interface CloseListener {
        void onClose();
    }
}
