/*
 * Builds the player's settings popup for a TV remote. Rows react to clicks, and several also react
 * to D-pad left/right, changing playback settings through Settings, stored flags through
 * ConfigUtils, or asking the LivePresenter to switch source, manage favorites, open other screens
 * or restart. The constructor reads stored flags, then binds views, then fills every label, and
 * registers a SourceRefreshListener so the presenter can refresh the source label later. A hidden
 * share-code panel opens after three quick clicks or a long press on the version row.
 * ShareCodeView and NumberKeyBoard listeners that read this menu's public fields handle its input.
 */
package com.dallelix.live.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.player.MeasureHelper;
import com.dallelix.live.tv.player.Settings;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.CacheUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.widget.NumberKeyBoard;
import com.dallelix.live.tv.widget.ShareCodeView;

public class PlayerMenu extends PopupWindow implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener {
    public Context context;
    public View menuView;
    /**
     * Menu rows. Source, favorite, decode, scale, category, clean, auto-source and boot rows get
     * click, key and focus listeners in bindViews. The version, user-info and province rows get
     * fewer, and shareLayout gets none.
     */
    public LinearLayout sourceLayout, favoriteLayout, decodeLayout, mscaleLayout, cmanagerLayout, cleanLayout, autoSourceLayout, bootLayout, verLayout, shareLayout, userInfoLayout, provinceLayout;
    public TextView sourceText, favoriteText, decodeText, mscaleText, cmanagerText, cleanText, autoSourceText, bootText, qqText, versionText;
    public ImageView favoriteIcon;
    /**
     * sourceChannel is re-read after every source change. favoriteChannel is read only in the
     * constructor, so the favorite row adds or removes the channel that was current when the menu
     * was built.
     */
    public Channel sourceChannel, favoriteChannel;
    public LivePresenter playerController;
    public Settings settings;
    /**
     * Kept in 1..3 by the wrap logic in onClick and onKey; it is 0 only until updateDecodeText
     * runs in the constructor.
     */
    public int decodeMode = 0;
    /**
     * Index cycled through 0..4, five values, stored through settings;
     * MeasureHelper.getAspectRatioText supplies its label.
     */
    public int aspectRatioMode = 0;

    @SuppressLint("InflateParams")
    public PlayerMenu(Context context, LivePresenter controller) {
        this.playerController = controller;
        this.context = context;
        favoriteChannel = playerController.getCurrentChannel();
        sourceChannel = playerController.getCurrentChannel();
        settings = new Settings();
        // Inflated without a parent view, which the InflateParams suppression above acknowledges;
        // the popup sizes it with the width and height set below.
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_menu2, null);
        setContentView(menuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 刷新状态
        this.update();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true); //必须为true,否则无法获取到焦点从而捕获KeyEvent
        this.setOutsideTouchable(true);
        getContentView().clearFocus();
        // The share-code listeners read these two fields when a code is submitted.
        shareCode = ConfigUtils.getInstance().getInt("sk_sharecode_code", 0);
        shareCodeCheck = ConfigUtils.getInstance().getBoolean("sk_sharecode_check", true);
        // Any stored region code other than CN, compared case-insensitively, counts as overseas;
        // an empty value does not.
        isPaidUser = ConfigUtils.getInstance().getBoolean("sk_isPaidUser", false);
        String userSeasCode = ConfigUtils.getInstance().getString("sk_userseas_code", "CN");
        if (!TextUtils.isEmpty(userSeasCode) && !"CN".equalsIgnoreCase(userSeasCode)) {
            isOverseas = true;
        }

        // Must run after isOverseas and isPaidUser are set and before any label is written,
        // because every TextView field is null until bindViews assigns it.
        bindViews();

        // Without a current channel, the source label and favorite icon keep their layout
        // defaults.
        if (sourceChannel != null) {
            int urlIdx = sourceChannel.getUrlIndex();
            // Shows a 1-based position: URL index 0 of 3 URLs reads "选源 (1 / 3)".
            sourceText.setText("选源 (" + (urlIdx + 1) + " / " + sourceChannel.getUrls().size() + ")");
            updateFavoriteIcon();
        }
        aspectRatioMode = settings.getAspectRatio();
        String aspectRatio = MeasureHelper.getAspectRatioText(context, aspectRatioMode);
        mscaleText.setText("画面:" + aspectRatio);
        // Sets decodeMode from the stored settings, so the first decode click steps from the real
        // current mode.
        updateDecodeText();
        // The defaults used here (auto source on, boot start off) must match those in onClick and
        // onKey, or the label and the stored value would disagree.
        if (ConfigUtils.getInstance().getBoolean("menu_auto_record", true)) {
            autoSourceText.setText("自动换源:开");
        } else {
            autoSourceText.setText("自动换源:关");
        }

        if (ConfigUtils.getInstance().getBoolean("sk_bootstart", false)) {
            bootText.setText("开机启动:开");
        } else {
            bootText.setText("开机启动:关");
        }

        String qq = ConfigUtils.getInstance().getString("sk_qq", "");
        // The qqText row keeps its layout text when sk_qq is empty or unset.
        if (!TextUtils.isEmpty(qq)) qqText.setText("QQ:" + qq);
        versionText.setText("版本:" + AppUtils.getVersionName(context));
        // Registers a callback that rewrites sourceText and the favorite icon from the presenter's
        // current channel when the presenter reports completion.
        playerController.setUpdateCallback(new SourceRefreshListener(this));
    }

    /**
     * Takes the label and icon from the presenter's current channel, not favoriteChannel; with no
     * presenter or no channel it shows the "add" state.
     */
    public void updateFavoriteIcon() {
        if (playerController == null || playerController.getCurrentChannel() == null) {
            favoriteText.setText("加入收藏");
            favoriteIcon.setImageResource(R.drawable.ic_favorite_selected);
        } else {
            if (playerController.isFavorite(playerController.getCurrentChannel().getId())) {
                favoriteText.setText("取消收藏");
                favoriteIcon.setImageResource(R.drawable.ic_had_favorite_selected);
            } else {
                favoriteText.setText("加入收藏");
                favoriteIcon.setImageResource(R.drawable.ic_favorite_selected);
            }
        }
    }

    //1系统，2智能，3软解
    public void switchDecodeMode(int decodeMode) {
        // Stores the chosen mode in Settings and relabels. Case 1 leaves the MediaCodec flag as
        // stored, and values outside 1..3 change nothing.
        switch (decodeMode) {
            case 1:
                settings.setPlayer("1");
                updateDecodeText();
                break;
            case 2:
                settings.setPlayer("2");
                settings.setUsingMediaCodec(true);
                updateDecodeText();
                break;
            case 3:
                settings.setPlayer("2");
                settings.setUsingMediaCodec(false);
                updateDecodeText();
                break;
        }
    }

    /**
     * Both are set in the constructor before bindViews; either one makes the user-info row
     * visible.
     */
    public boolean isOverseas = false, isPaidUser = false;

    public void bindViews() {
        sourceLayout = (LinearLayout) menuView.findViewById(R.id.ll_source);
        favoriteLayout = (LinearLayout) menuView.findViewById(R.id.ll_favorite);
        decodeLayout = (LinearLayout) menuView.findViewById(R.id.ll_decode);
        mscaleLayout = (LinearLayout) menuView.findViewById(R.id.ll_mscale);
        cmanagerLayout = (LinearLayout) menuView.findViewById(R.id.ll_cmanager);
        cleanLayout = (LinearLayout) menuView.findViewById(R.id.ll_clean);
        autoSourceLayout = (LinearLayout) menuView.findViewById(R.id.ll_autosrc);
        bootLayout = (LinearLayout) menuView.findViewById(R.id.ll_boot);
        verLayout = (LinearLayout) menuView.findViewById(R.id.ll_ver);
        userInfoLayout = (LinearLayout) menuView.findViewById(R.id.ll_userinfos);
        // This row is only ever made visible here; when neither flag is set, it keeps the layout's
        // visibility.
        if (isOverseas || isPaidUser) {
            userInfoLayout.setVisibility(View.VISIBLE);
        }
        provinceLayout = (LinearLayout) menuView.findViewById(R.id.ll_province);


        shareLayout = (LinearLayout) menuView.findViewById(R.id.sly_share);

        sourceText = (TextView) menuView.findViewById(R.id.tv_source);
        favoriteText = (TextView) menuView.findViewById(R.id.tv_favorite);
        decodeText = (TextView) menuView.findViewById(R.id.tv_decode);
        mscaleText = (TextView) menuView.findViewById(R.id.tv_mscale);
        cmanagerText = (TextView) menuView.findViewById(R.id.tv_cmanager);
        cleanText = (TextView) menuView.findViewById(R.id.tv_clean);
        autoSourceText = (TextView) menuView.findViewById(R.id.tv_autosrc);
        bootText = (TextView) menuView.findViewById(R.id.tv_boot);
        qqText = (TextView) menuView.findViewById(R.id.tv_qq);
        versionText = (TextView) menuView.findViewById(R.id.tv_ver);
        favoriteIcon = (ImageView) menuView.findViewById(R.id.iv_favorite);

        sourceLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        decodeLayout.setOnClickListener(this);
        mscaleLayout.setOnClickListener(this);
        cmanagerLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        autoSourceLayout.setOnClickListener(this);
        bootLayout.setOnClickListener(this);
        verLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);

        // onKey has cases only for the source, decode, scale, boot and auto-source rows. Key
        // events on the favorite, category and clean rows fall through to return false.
        sourceLayout.setOnKeyListener(this);
        favoriteLayout.setOnKeyListener(this);
        decodeLayout.setOnKeyListener(this);
        mscaleLayout.setOnKeyListener(this);
        cmanagerLayout.setOnKeyListener(this);
        cleanLayout.setOnKeyListener(this);
        autoSourceLayout.setOnKeyListener(this);
        bootLayout.setOnKeyListener(this);

        // A long press on the version row opens the share panel directly, skipping the three-click
        // sequence.
        verLayout.setOnLongClickListener(this);

        // Focus arriving on any of these rows except the version row clears and hides the share
        // panel; see onFocusChange.
        sourceLayout.setOnFocusChangeListener(this);
        favoriteLayout.setOnFocusChangeListener(this);
        decodeLayout.setOnFocusChangeListener(this);
        mscaleLayout.setOnFocusChangeListener(this);
        cmanagerLayout.setOnFocusChangeListener(this);
        cleanLayout.setOnFocusChangeListener(this);
        autoSourceLayout.setOnFocusChangeListener(this);
        bootLayout.setOnFocusChangeListener(this);
        verLayout.setOnFocusChangeListener(this);
        userInfoLayout.setOnFocusChangeListener(this);

        // The panel has two submit paths, the view's own operation callback and the keyboard's
        // confirm key, and both apply the same share-code check.
        shareCodeView = (ShareCodeView) menuView.findViewById(R.id.scv_share_code);
        shareCodeView.setTextOperationListener(new ShareCodeOperationListener(this));
        numberKeyBoard = (NumberKeyBoard) menuView.findViewById(R.id.nkb_share_code);
        numberKeyBoard.setOnKeyboardItemClick(new NumberKeyPadListener(this));
        // Leaving the keyboard to the left returns focus to the version row.
        numberKeyBoard.setDiscardFocus(new KeyboardFocusListener(this));
    }

    /**
     * Derives decodeMode from Settings instead of the field, so it resyncs after every switch.
     * Player 1 wins regardless of the MediaCodec flag; otherwise the flag chooses 2 or 3.
     */
    public void updateDecodeText() {
        if (settings.getPlayer() == 1) {
            decodeMode = 1;
            decodeText.setText("解码:系统");
        } else if (settings.getUsingMediaCodec()) {
            decodeMode = 2;
            decodeText.setText("解码:智能");
        } else {
            decodeMode = 3;
            decodeText.setText("解码:软解");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_source:
                // Advances to the next URL of the current channel, then re-reads the channel to
                // show its new position.
                playerController.playNextUrl(false);
                sourceChannel = playerController.getCurrentChannel();
                if (sourceChannel != null) {
                    int urlIdx = sourceChannel.getUrlIndex();
                    sourceText.setText("选源 (" + (urlIdx + 1) + " / " + sourceChannel.getUrls().size() + ")");
                }
                break;
            case R.id.ll_favorite:
                // If no channel was current when the menu was built, the click only refreshes the
                // icon.
                if (favoriteChannel != null) {
                    if (playerController.isFavorite(favoriteChannel.getId())) {
                        playerController.removeFavorite(favoriteChannel);
                    } else {
                        playerController.addFavorite(favoriteChannel);
                    }
                }
                updateFavoriteIcon();
                break;
            case R.id.ll_decode:
                // Cycles 1→2→3→1. For example, at 3 a click gives 4, which wraps to 1 and selects
                // player 1.
                decodeMode++;
                if (decodeMode > 3) decodeMode = 1;
                switchDecodeMode(decodeMode);
                break;
            case R.id.ll_mscale:
                // Cycles 0..4, so at 4 a click wraps to 0; the value is stored at once, then the
                // label is updated.
                aspectRatioMode++;
                if (aspectRatioMode > 4) aspectRatioMode = 0;
                settings.setAspectRatio(aspectRatioMode);
                String aspectRatio = MeasureHelper.getAspectRatioText(context, aspectRatioMode);
                mscaleText.setText("画面：" + aspectRatio);
                break;
            case R.id.ll_cmanager:
                // These rows hand over to another screen, so the popup closes itself.
                playerController.showCategoryManager();
                this.dismiss();
                break;
            case R.id.ll_province:
                playerController.showProvinceDialog();
                this.dismiss();
                break;
            case R.id.ll_boot:
                // Reads the stored flag with the same default as the constructor, flips it and
                // relabels; the auto-source row below works the same way.
                if (ConfigUtils.getInstance().getBoolean("sk_bootstart", false)) {
                    ConfigUtils.getInstance().putBoolean("sk_bootstart", false);
                    bootText.setText("开机启动:关");
                } else {
                    ConfigUtils.getInstance().putBoolean("sk_bootstart", true);
                    bootText.setText("开机启动:开");
                }
                break;
            case R.id.ll_autosrc:
                if (ConfigUtils.getInstance().getBoolean("menu_auto_record", true)) {
                    ConfigUtils.getInstance().putBoolean("menu_auto_record", false);
                    autoSourceText.setText("自动换源:关");
                } else {
                    ConfigUtils.getInstance().putBoolean("menu_auto_record", true);
                    autoSourceText.setText("自动换源:开");
                }
                break;
            case R.id.ll_clean:
                // Clears the cache, then restarts the app through the presenter without dismissing
                // the popup first.
                CacheUtils.clearCache(context, null);
                playerController.restartApp();
                break;
            case R.id.ll_userinfos:
                playerController.showUserCenter();
                this.dismiss();
                break;
            case R.id.ll_ver:

                // Clicks count only while the share panel is hidden. A click more than 3000 ms
                // after the previous one restarts the count at 1. Within 3 s the count goes from 1
                // to 2, and a third click at count 2 shows the panel and resets. Clicks at 0 s, 1
                // s and 2 s open it; clicks at 0 s, 1 s and 5 s leave the count at 1.
                if (shareLayout.getVisibility() != View.VISIBLE) {
                    long cTime = System.currentTimeMillis();
                    if ((cTime - lastVerClickTime) > 3000) {
                        verClickCount = 0;
                        verClickCount++;
                        lastVerClickTime = System.currentTimeMillis();
                        Toast.makeText(context, "再连按2次进入调试模式！", Toast.LENGTH_SHORT).show();
                    } else if (verClickCount == 1) {
                        verClickCount++;
                        lastVerClickTime = System.currentTimeMillis();
                        Toast.makeText(context, "再按1次进入调试模式！", Toast.LENGTH_SHORT).show();
                    } else if (verClickCount == 2) {
                        //进入调试界面
                        if (null != shareLayout && shareLayout.getVisibility() != View.VISIBLE) {
                            shareLayout.setVisibility(View.VISIBLE);
                            lastVerClickTime = 0;
                            verClickCount = 0;
                        }
                    }
                }
                break;

        }
    }

    /**
     * The entry view and keypad are bound in bindViews; the constructor overwrites shareCode and
     * shareCodeCheck with stored values.
     */
    public ShareCodeView shareCodeView;
    public NumberKeyBoard numberKeyBoard;
    public int shareCode = 0;
    public boolean shareCodeCheck = false;

    /**
     * Time and count of recent version-row clicks for the three-click sequence; both reset when
     * the panel opens.
     */
    public long lastVerClickTime = 0;
    public long verClickCount = 0;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.ll_ver) return;
        if (hasFocus && null != shareLayout && shareLayout.getVisibility() == View.VISIBLE) {
            if (null != shareCodeView) shareCodeView.clearAll();
            shareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        switch (v.getId()) {
            case R.id.ll_source:
                // Left steps to the previous URL and right to the next; each is followed by
                // relabelling from the re-read channel.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (playerController != null) {
                        playerController.playPrevUrl();
                        sourceChannel = playerController.getCurrentChannel();
                        if (sourceChannel != null) {
                            int urlIdx = sourceChannel.getUrlIndex();
                            sourceText.setText("选源 (" + (urlIdx + 1) + " / " + sourceChannel.getUrls().size() + ")");
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    playerController.playNextUrl(false);
                    sourceChannel = playerController.getCurrentChannel();
                    if (sourceChannel != null) {
                        int urlIdx = sourceChannel.getUrlIndex();
                        sourceText.setText("选源 (" + (urlIdx + 1) + " / " + sourceChannel.getUrls().size() + ")");
                    }
                }
                break;
            case R.id.ll_decode:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left cycles 3→2→1→3 and right cycles 1→2→3→1, matching the click order.
                    decodeMode--;
                    if (decodeMode < 1) decodeMode = 3;
                    switchDecodeMode(decodeMode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    decodeMode++;
                    if (decodeMode > 3) decodeMode = 1;
                    switchDecodeMode(decodeMode);
                }
                break;
            case R.id.ll_mscale:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left from 0 wraps to 4, and right from 4 wraps to 0.
                    aspectRatioMode--;
                    if (aspectRatioMode < 0) aspectRatioMode = 4;
                    settings.setAspectRatio(aspectRatioMode);
                    String aspectRatio = MeasureHelper.getAspectRatioText(context, aspectRatioMode);
                    mscaleText.setText("画面：" + aspectRatio);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    aspectRatioMode++;
                    if (aspectRatioMode > 4) aspectRatioMode = 0;
                    settings.setAspectRatio(aspectRatioMode);
                    String aspectRatio = MeasureHelper.getAspectRatioText(context, aspectRatioMode);
                    mscaleText.setText("画面：" + aspectRatio);
                }
                break;
            case R.id.ll_boot:
                // Both directions toggle the flag, since it has only two states; the auto-source
                // case below does the same.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ConfigUtils.getInstance().getBoolean("sk_bootstart", false)) {
                        ConfigUtils.getInstance().putBoolean("sk_bootstart", false);
                        bootText.setText("开机启动:关");
                    } else {
                        ConfigUtils.getInstance().putBoolean("sk_bootstart", true);
                        bootText.setText("开机启动:开");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ConfigUtils.getInstance().getBoolean("sk_bootstart", false)) {
                        ConfigUtils.getInstance().putBoolean("sk_bootstart", false);
                        bootText.setText("开机启动:关");
                    } else {
                        ConfigUtils.getInstance().putBoolean("sk_bootstart", true);
                        bootText.setText("开机启动:开");
                    }
                }
                break;
            case R.id.ll_autosrc:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ConfigUtils.getInstance().getBoolean("menu_auto_record", true)) {
                        ConfigUtils.getInstance().putBoolean("menu_auto_record", false);
                        autoSourceText.setText("自动换源:关");
                    } else {
                        ConfigUtils.getInstance().putBoolean("menu_auto_record", true);
                        autoSourceText.setText("自动换源:开");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ConfigUtils.getInstance().getBoolean("menu_auto_record", true)) {
                        ConfigUtils.getInstance().putBoolean("menu_auto_record", false);
                        autoSourceText.setText("自动换源:关");
                    } else {
                        ConfigUtils.getInstance().putBoolean("menu_auto_record", true);
                        autoSourceText.setText("自动换源:开");
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != shareLayout && shareLayout.getVisibility() != View.VISIBLE) {
            shareLayout.setVisibility(View.VISIBLE);
            lastVerClickTime = 0;
            verClickCount = 0;
        }
        return false;
    }
}
