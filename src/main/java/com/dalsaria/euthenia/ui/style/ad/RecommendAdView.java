/*
 * Builds the exit recommendation panel: a dimmed full-screen layout with a rounded background
 * image, a title, exit and cancel buttons, and six AppDownloadCard slots in two rows of three. App
 * data lives in the static recommendApps list, and bindItems pairs its first six entries with the
 * cards by index. While the view is attached, an install receiver watches for added packages,
 * moves a newly installed app to the end of that list and rebinds. Once seven or more apps are
 * listed, that app therefore drops out of the visible six. ExitAdController drives the view
 * through setRecommendAppData, the button getters and clearRecommendApps.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.downloader.DownloadManager;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.ui.style.download.AppDownloadCard;
import com.dalsaria.euthenia.util.DrawableHelper;
import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RecommendAdView extends BaseAdLayout {

    /**
     * These constants are computed once when the class loads, so later ScreenScaler changes do not
     * reach them.
     */
    public static final int ITEM_MARGIN =ScreenScaler.getInstance().scale(45);
    public static final int HORIZONTAL_PADDING = ScreenScaler.getInstance().scale(70);
    public static final int VERTICAL_MARGIN = ScreenScaler.getInstance().scale(24);
    /**
     * Number of card slots; bindItems reads exactly this many list entries.
     */
    public static final int ITEM_COUNT = 6;
    public static final int EXIT_BUTTON_ID = 0;
    public static final int CANCEL_BUTTON_ID = 1118481;

    private Drawable backgroundDrawable;
    private ImageView backgroundImage;
    private TextView titleText;
    private TextView exitButton;
    private TextView cancelButton;
    private FrameLayout itemContainer;
    private AppDownloadCard itemView;
    private FrameLayout.LayoutParams itemLayoutParams;
    @ColorInt
    private int titleColor = 0xFFFFFFFF;
    /**
     * Card views by slot index, filled once in initViews.
     */
    private List<AppDownloadCard> itemViews = new ArrayList<AppDownloadCard>();
    /**
     * This list is static and so shared by every instance. setRecommendAppData, the install
     * receiver and clearRecommendApps all work on it; it is a copy of the entry's items list.
     */
    public static List<AppInfo> recommendApps;
    private AppInstallReceiver installReceiver;
    public RecommendAdView(Context context) {
        this(context, null);
    }

    public RecommendAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private TextView createButton(RelativeLayout.LayoutParams params, String text) {
        TextView button = new TextView(getContext());
        button.setTextColor(createButtonTextColors());
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextSize(ScreenScaler.getInstance().scaleTextSize(32));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(DrawableHelper.createSelector(
                DrawableHelper.createBorderDrawable(getContext(), 0xff000000, 8, 0xffffffff, 4, -1, ScreenScaler.getInstance().scale(40)),
                DrawableHelper.createRoundDrawable(0xff3C4046, ScreenScaler.getInstance().scale(40))));
        return button;
    }

    private ColorStateList createButtonTextColors() {
        int[] focusedState = {android.R.attr.state_selected};
        int[] unfocusedState = {android.R.attr.state_focused};
        int[] emptyState = {};
        int focusedTextColor = 0xff000000; // black
        int unfocusedTextColor = 0xff000000; // black
        int emptyTextColor = 0x99FFFFFF; // #99FFFFFF
        int[][] states = new int[][]{focusedState, unfocusedState, emptyState};
        int[] colors = new int[]{focusedTextColor, unfocusedTextColor, emptyTextColor};
        return new ColorStateList(states, colors);
    }

    /**
     * recommendApps must be non-null and hold at least ITEM_COUNT entries, or this throws. Entries
     * past the sixth are never shown. After clearRecommendApps the list stays unusable until
     * setRecommendAppData runs again.
     */
    final void bindItems() {
        for (int i = 0; i < ITEM_COUNT; i++) {
            itemViews.get(i).setData(recommendApps.get(i));
        }
    }

    @Override
    public void initViews(Context context) {
        // A failed read is logged and leaves backgroundDrawable null.
        try (InputStream in = context.getAssets().open("app_recom_ad_bg.png")) {
            backgroundDrawable = Drawable.createFromStream(in, "app_recom_ad_bg.png");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        DownloadManager.getInstance(getContext());

        backgroundImage = new ImageView(context);
        setBackgroundColor(0xcc000000); // alpha 80%

        RelativeLayout.LayoutParams imageParams = ScreenScaler.getInstance().createLayoutParams(480, 200, 960, 540);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backgroundImage.setLayoutParams(imageParams);
        loadBackground();

        addView(backgroundImage);

        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = ScreenScaler.getInstance().createLayoutParams(824, 226, -2, -2);
        titleText.setLayoutParams(titleParams);
        titleText.setTextSize(ScreenScaler.getInstance().scaleTextSize(34));
        titleText.setTextColor(titleColor);
        titleText.setText("为您推荐以下应用");
        addView(titleText);

        exitButton = createButton(ScreenScaler.getInstance().createLayoutParams(580, 790, 280, 80), "退出");
        exitButton.setId(EXIT_BUTTON_ID);
        addView(exitButton);

        cancelButton = createButton(ScreenScaler.getInstance().createLayoutParams(1060, 790, 280, 80), "再逛逛");
        cancelButton.setId(CANCEL_BUTTON_ID);
        addView(cancelButton);

        itemContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams containerParams = ScreenScaler.getInstance().createLayoutParams(480, 282, 960, 424);
        itemContainer.setLayoutParams(containerParams);
        itemContainer.setPadding(HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING, 0);
        addView(itemContainer);
        for (int i = 0; i < ITEM_COUNT; i++) {
            itemLayoutParams= new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            itemView = new AppDownloadCard(getContext());
            // The first three cards form the top row, and the rest form a second row in the same
            // columns. The step between columns is scale(190) + 2 × ITEM_MARGIN. For example, card
            // 4 sits in column 1 of row 2, with left margin ITEM_MARGIN + 1 × (scale(190) + 2 ×
            // ITEM_MARGIN) and top margin scale(200) + VERTICAL_MARGIN.
            if (i < ITEM_COUNT / 2) {
                itemLayoutParams.setMargins(ITEM_MARGIN+i * (ScreenScaler.getInstance().scale(190) + 2*ITEM_MARGIN), 0, 0, 0);
            } else {
                itemLayoutParams.setMargins(ITEM_MARGIN+(i - ITEM_COUNT / 2) * (ScreenScaler.getInstance().scale(190) + 2*ITEM_MARGIN),
                        ScreenScaler.getInstance().scale(200) + VERTICAL_MARGIN, 0, 0);
            }
            itemView.setLayoutParams(itemLayoutParams);
            itemContainer.addView(itemView);
            // Inserting at i keeps itemViews in the same order as the slots, which bindItems
            // relies on.
            itemViews.add(i, itemView);
        }
        // The receiver is registered on the application context while this view is attached:
        // onAttachedToWindow registers it there and onDetachedFromWindow unregisters it.
        installReceiver=new AppInstallReceiver(this);
    }
    /**
     * Package broadcasts carry a package: URI, so the filter needs the package data scheme to
     * match them. The receiver is registered on the application context, so it must be
     * unregistered explicitly, as onDetachedFromWindow does.
     */
    public void registerInstallReceiver(AppInstallReceiver installReceiver){
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        DalsariaAdManager.getInstance().getApplicationContext().registerReceiver(installReceiver, filter);
    }
    /**
     * Rounds the asset image with a scaled corner radius of 6. On a read failure the error is
     * logged and the image stays empty.
     */
    public void loadBackground() {
        if (backgroundImage != null) {
            try (InputStream in = getContext().getAssets().open("app_recom_ad_bg.png")) {


                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), in);
                circularBitmapDrawable.setCornerRadius(ScreenScaler.getInstance().scale(6));
                circularBitmapDrawable.setAntiAlias(true);
                backgroundImage.setImageDrawable(circularBitmapDrawable);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
    /**
     * Clears the shared list in place before dropping the reference; the entry built by
     * AdDataLoader keeps its own list.
     */
    public void clearRecommendApps() {
        if (recommendApps != null) {
            recommendApps.clear();
            recommendApps=null;
        }
    }
    public TextView getBtCancel() {
        return cancelButton;
    }

    public TextView getBtExit() {
        return exitButton;
    }

    /**
     * Runs on each attach, so each detach has one registration to undo.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerInstallReceiver(installReceiver);
    }

    /**
     * Pairs with registerInstallReceiver in onAttachedToWindow and also resets the manager's
     * exit-or-splash showing flag.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DalsariaAdManager.getInstance().getApplicationContext().unregisterReceiver(installReceiver);
        DalsariaAdManager.getInstance().setExitOrSplashShowing(false);

    }

    /**
     * Keeps a copy of the caller's list and rebinds at once, so the same list size rule as
     * bindItems applies.
     */
    public void setRecommendAppData(List<AppInfo> items) {
        recommendApps=new ArrayList<AppInfo>(items);
        bindItems();
    }

    /**
     * Works on the static recommendApps list, so it reorders whatever list the panel currently
     * holds. owner supplies the context and the rebind.
     */
    class AppInstallReceiver extends BroadcastReceiver {
        RecommendAdView owner;
        AppInstallReceiver(RecommendAdView owner)
        {
            this.owner=owner;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
                // getDataString has the form package:name, so the text after the first colon is
                // the package name; for example, package:com.example.app becomes com.example.app.
                String packageName=intent.getDataString();
                packageName=packageName.substring(packageName.indexOf(":")+1);
                if(recommendApps!=null&&recommendApps.size()>0){
                    // move the freshly installed app to the end of the list
                    for(AppInfo appInfo:recommendApps){
                        if(appInfo.getPackageName().equals(packageName)){
                            // The installed app's download entry is deleted by its downloadId.
                            DownloadManager.getInstance(owner.getContext()).deleteDownloadEntry(true,appInfo.getDownloadId());
                            // Example: with [A, B, C, D, E, F, G] and C installed, the list
                            // becomes [A, B, D, E, F, G, C], and the cards then show A, B, D, E,
                            // F, G.
                            recommendApps.remove(appInfo);
                            recommendApps.add(appInfo);
                            owner.bindItems();
                            // The break is required. The list has just been changed, so continuing
                            // the for-each would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }

            }

        }
    }
}
