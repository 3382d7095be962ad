/*
 * Builds the full-width, focusable settings popup for the live player and routes every wheel click
 * through onItemClicked. It fills five wheels from the presenter's current channel, the player
 * Settings and ConfigUtils flags: a favorite toggle, the stream source, the decoder, the aspect
 * ratio and a "more" list. The constructor reads the share-code, paid-user and region flags before
 * building the wheels, because getMoreMenuItems depends on overseas and paidUser. A
 * MenuRefreshListener registered with the presenter later rebuilds the source and favorite wheels.
 * A hidden share-code panel with its own keyboard appears after three quick taps on the version
 * item.
 */
package com.dallelix.live.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.player.Settings;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.CacheUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.wheel.widget.ArrayWheelAdapter;
import com.dallelix.live.tv.wheel.widget.OnWheelClickedListener;
import com.dallelix.live.tv.wheel.widget.WheelView;
import com.dallelix.live.tv.widget.NumberKeyBoard;
import com.dallelix.live.tv.widget.ScaleLinearLayout;
import com.dallelix.live.tv.widget.ShareCodeView;

/**
 * 自定义的PopupWindow，集合并负责设置项子控件的样式
 */
public class MenuPopupWindow extends PopupWindow implements OnWheelClickedListener {

    public Context context;
    public View rootView;
    public LivePresenter controller;
    public Settings settings;
    /**
     * Captured once at construction, and the favorite toggle in onItemClicked uses this copy,
     * while setupFavoriteWheel re-reads the presenter's current channel each time.
     */
    public Channel channel;
    public WheelView favoriteWheel;
    public WheelView urlWheel;
    public WheelView mediaCodeWheel;
    public WheelView mediaScaleWheel;
    public WheelView moreWheel;//更多
    public String versionText;
    public ScaleLinearLayout settingsLayout;
    public ScaleLinearLayout shareLayout;
    public ShareCodeView shareCodeView;
    public NumberKeyBoard keyboard;
    /**
     * Expected share code read from "sk_sharecode_code", or 0 when nothing is stored; both input
     * listeners compare the entered number to it.
     */
    public int shareCode = 0;
    /**
     * When false, the input listeners accept any six-character code without comparing it to
     * shareCode; the stored flag defaults to true.
     */
    public boolean shareCodeCheck;
    /**
     * Set when the stored region is non-empty and not "CN" (ignoring case). Together with paidUser
     * it adds the eighth item, "用户中心", to the more wheel.
     */
    public boolean overseas = false;//海外
    
    public boolean paidUser = false;//付费用户
    
    /**
     * Tap-sequence state for the version item: the time of the last counted tap and how many taps
     * have been counted, from 0 to 2.
     */
    public long lastDebugTapTime = 0;
    public long debugTapCount = 0;

    @SuppressLint("InflateParams")
    public MenuPopupWindow(final Context context, final LivePresenter controller) {
        super();
        this.context = context;
        this.controller = controller;
        this.channel = controller.getCurrentChannel();
        this.settings = new Settings();

        // Inflated without a parent, so the root's size comes from the setWidth and setHeight
        // calls below.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_menu, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // The transparent background drawable lets the outside-touch setting below dismiss the
        // popup, while focusable lets the wheels receive key focus.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        
        versionText = "版本：" + AppUtils.getVersionName(App.appContext);
        
        //分享码
        shareCode = ConfigUtils.getInstance().getInt("sk_sharecode_code", 0);
        //是否检查
        shareCodeCheck = ConfigUtils.getInstance().getBoolean("sk_sharecode_check", true);
        //是否付费用户
        this.paidUser = ConfigUtils.getInstance().getBoolean("sk_isPaidUser", false);
        
        // The "CN" default means a missing key leaves overseas false.
        String region = ConfigUtils.getInstance().getString("sk_userseas_code", "CN");
        if(!TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region)){
        	overseas = true;
        }
        
        // initViews must run first, because every setup method dereferences the wheel fields it
        // assigns. refreshMoreWheel also needs overseas and paidUser, which are set above.
        initViews();
        setupFavoriteWheel();
        setupUrlWheel();
        setupMediaCodeWheel();
        setupScaleWheel();
        refreshMoreWheel(0);
        urlWheel.requestFocus();
        urlWheel.requestFocusFromTouch();
        
        // The presenter calls this back after an update so the source and favorite wheels match
        // the new current channel.
        this.controller.setUpdateCallback(new MenuRefreshListener(this));
        
        //分享码
        shareCodeView = ((ShareCodeView) rootView.findViewById(R.id.scv_share_code));
        // The view's own operation callback and the keyboard's confirm key both run the same
        // share-code check.
        shareCodeView.setTextOperationListener(new ShareCodeListener(this));
        keyboard = (NumberKeyBoard) rootView.findViewById(R.id.nkb_share_code);
        keyboard.setOnKeyboardItemClick(new KeyboardInputListener(this));
    }

    /**
     * Looks up the two panels and five wheels and gives each wheel the translucent background. It
     * registers this popup as the click listener of all five, so onItemClicked can tell them apart
     * by identity.
     */
    public void initViews() {
    	settingsLayout = (ScaleLinearLayout) rootView.findViewById(R.id.sly_settings);
    	shareLayout = (ScaleLinearLayout) rootView.findViewById(R.id.sly_share);
        favoriteWheel = ((WheelView) rootView.findViewById(R.id.wv_channel_menu_favorite));
        favoriteWheel.setWheelBackground(R.color.translucence);
        urlWheel = ((WheelView) rootView.findViewById(R.id.wv_channel_menu_urls));
        urlWheel.setWheelBackground(R.color.translucence);
        mediaCodeWheel = ((WheelView) rootView.findViewById(R.id.wv_channel_menu_mediacodes));
        mediaCodeWheel.setWheelBackground(R.color.translucence);
        mediaScaleWheel = ((WheelView) rootView.findViewById(R.id.wv_channel_menu_mediascale));
        mediaScaleWheel.setWheelBackground(R.color.translucence);
        moreWheel = ((WheelView) rootView.findViewById(R.id.wv_channel_menu_more));
        moreWheel.setWheelBackground(R.color.translucence);

        favoriteWheel.addClickingListener(this);
        urlWheel.addClickingListener(this);
        mediaCodeWheel.addClickingListener(this);
        mediaScaleWheel.addClickingListener(this);
        moreWheel.addClickingListener(this);
    }
    
    /**
     * Re-reads "menu_auto_record" (default true) and "sk_bootstart" (default false) so the 开/关
     * labels match the stored flags, then selects pos.
     */
    public void refreshMoreWheel(int pos){
        boolean autoRecord = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
        boolean bootstart = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);//开机启动
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, getMoreMenuItems(autoRecord, bootstart));
        moreWheel.setViewAdapter(arrayWheelAdapter);
        moreWheel.setCurrentItem(pos);
    }
    
    /**
     * Returns seven labels, with "用户中心" appended as an eighth when overseas or paidUser is set.
     * Index 4 is always the boot-start label, 5 the auto-source label and 6 the version text,
     * matching the cases in onItemClicked. For example, autoRecord true, bootstart false, a
     * domestic unpaid user gives seven items, including "开机启动(关)" and "自动换源(开)".
     */
    public String[] getMoreMenuItems(boolean autoRecord, boolean bootstart){
    	//TODO：不能动态修改付费状态
    	if(autoRecord && bootstart){
	        return overseas || paidUser? new String[]{
	        		"分类管理" ,"清除缓存", "省份设置", "恢复默认", "开机启动(开)", "自动换源(开)", this.versionText, "用户中心"
	        }:new String[]{
	        		"分类管理", "清除缓存", "省份设置", "恢复默认", "开机启动(开)", "自动换源(开)", this.versionText
	        };
    	}else if(autoRecord && !bootstart){
	        return overseas || paidUser? new String[]{
	        		"分类管理" ,"清除缓存", "省份设置", "恢复默认", "开机启动(关)", "自动换源(开)", this.versionText, "用户中心"
	        }:new String[]{
	        		"分类管理", "清除缓存", "省份设置", "恢复默认", "开机启动(关)", "自动换源(开)", this.versionText
	        };
    	}else  if(!autoRecord && bootstart){
	        return overseas || paidUser? new String[]{
	        		"分类管理" ,"清除缓存", "省份设置", "恢复默认", "开机启动(开)", "自动换源(关)", this.versionText, "用户中心"
	        }:new String[]{
	        		"分类管理", "清除缓存", "省份设置", "恢复默认", "开机启动(开)", "自动换源(关)", this.versionText
	        };
    	}else{
	        return overseas || paidUser? new String[]{
	        		"分类管理" ,"清除缓存", "省份设置", "恢复默认", "开机启动(关)", "自动换源(关)", this.versionText, "用户中心"
	        }:new String[]{
	        		"分类管理", "清除缓存", "省份设置", "恢复默认", "开机启动(关)", "自动换源(关)", this.versionText
	        };
    	}
    }

    /**
     * Builds a single item whose text and icon show whether the presenter's current channel is a
     * favorite. With no presenter or no channel it shows the unset state.
     */
    public void setupFavoriteWheel() {
        String[] wheelItems = new String[1];
        Drawable drawable;
        if (controller == null || controller.getCurrentChannel() == null) {
            wheelItems[0] = context.getString(R.string.menupopupwindow_set_favorite);
            drawable = context.getResources().getDrawable(R.drawable.for_favorite_focused);
        } else {
	            Channel channelTemp = controller.getCurrentChannel();
	            if (controller.isFavorite(channelTemp.getId())) {
	                wheelItems[0] = context.getString(R.string.menupopupwindow_set_favorite_is);
	                drawable = context.getResources().getDrawable(R.drawable.is_favorite_focused);
	            } else {
	                wheelItems[0] = context.getString(R.string.menupopupwindow_set_favorite);
	                drawable = context.getResources().getDrawable(R.drawable.for_favorite_focused);
	            }
        }

        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(context, wheelItems);
        arrayWheelAdapter.setTextDrawable(drawable);
        favoriteWheel.setViewAdapter(arrayWheelAdapter);
        favoriteWheel.setCurrentItem(0);
    }

    /**
     * Builds one entry per URL of the current channel, labelled "源 1", "源 2" and so on, and
     * selects the channel's urlIndex; for example, three URLs with urlIndex 1 selects "源 2". It
     * leaves the wheel untouched when there is no presenter or channel.
     */
    public void setupUrlWheel() {
        if(controller != null) {
        	Channel channel = controller.getCurrentChannel();
	        if(channel == null) {
	        	return;
	        }
	        String[] wheelItems = new String[channel.getUrls().size()];
	        int urlIndex = channel.getUrlIndex();
	        for (int i = 0; i < wheelItems.length; i++) {
	            wheelItems[i] = "源 " + (i + 1);
	        }
	        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(context, wheelItems);
	        urlWheel.setViewAdapter(arrayWheelAdapter);
	        urlWheel.setCurrentItem(urlIndex);
        }
    }

    /**
     * Selects item 2 when the player setting is 1. Otherwise it selects item 0 (hardware decoding)
     * or item 1 (software decoding) from the MediaCodec flag, the inverse of the mapping in
     * onItemClicked.
     */
    public void setupMediaCodeWheel() {
    	String[] wheelItems = context.getResources().getStringArray(R.array.mediadecode);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter<String>(context, wheelItems);
        mediaCodeWheel.setViewAdapter(arrayWheelAdapter);
        if (settings.getPlayer() == 1) {
            mediaCodeWheel.setCurrentItem(2);
        } else {
            if (settings.getUsingMediaCodec()) {// 硬解
                mediaCodeWheel.setCurrentItem(0);
            } else {// 软解
                mediaCodeWheel.setCurrentItem(1);
            }
        }
    }

    public void setupScaleWheel() {
        // The stored aspect ratio is used directly as the item index into the mediascale array.
        int scale = settings.getAspectRatio();

        String[] wheelItems = context.getResources().getStringArray(R.array.mediascale);
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(context, wheelItems);
        mediaScaleWheel.setViewAdapter(arrayWheelAdapter);
        mediaScaleWheel.setCurrentItem(scale);
    }
    
    /**
     * Swaps the settings panel for the share panel and moves focus to the keyboard so remote keys
     * enter digits.
     */
    public void showShareInput(){
    	if(this.settingsLayout != null){
    		this.settingsLayout.setVisibility(View.GONE);
    	}
    	if(this.shareLayout != null){
    		this.shareLayout.setVisibility(View.VISIBLE);
    		keyboard.requestFocus();
    		keyboard.requestFocusFromTouch();
    	}
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        if (wheel == favoriteWheel) {
            // Toggles the favorite state of the channel captured at construction, then rebuilds
            // the wheel so its label and icon show the new state.
            if (channel != null) {
                if (controller.isFavorite(channel.getId())) {
                    controller.removeFavorite(channel);
                } else {
                    controller.addFavorite(channel);
                }
            }
            setupFavoriteWheel();
        } else if (wheel == urlWheel) {
        	if(controller != null) {
        			controller.playUrlIndex(itemIndex);
            }
        } else if (wheel == mediaCodeWheel) {
            // Index 0 selects player "2" with MediaCodec, index 1 selects player "2" without it
            // and index 2 selects player "1", mirroring setupMediaCodeWheel; other indices change
            // nothing.
            switch (itemIndex) {
                case 0:
                	settings.setPlayer("2");
                	settings.setUsingMediaCodec(true);
                	break;
                case 1:
                	settings.setPlayer("2");
                	settings.setUsingMediaCodec(false);
                    break;
                case 2:
                	settings.setPlayer("1");
                    break;
            }
        } else if (wheel == mediaScaleWheel) {
            settings.setAspectRatio(itemIndex);
        } else if (wheel == moreWheel) {
            switch (itemIndex) {
                case 0:// 分类管理
                    controller.showCategoryManager();
                    MenuPopupWindow.this.dismiss();
                    break;
                case 1:// 清除缓存
                    // Clears the cache and then asks the presenter to restart before the popup
                    // closes.
                    CacheUtils.clearCache(context, null);
                    controller.restartApp();
                    MenuPopupWindow.this.dismiss();
                    break;
                case 2:// 选择省份
                    controller.showProvinceDialog();
                    MenuPopupWindow.this.dismiss();
                    break;
                case 3: {// 恢复默认
                	// restoreDefaults returns an auto-play value, which is handed to the
                	// presenter; the popup stays open.
                	boolean autoPlay = ConfigUtils.getInstance().restoreDefaults();
                	controller.setAutoPlay(autoPlay);
                    break;
                }
                case 4: {// 开机启动
                	// Flips "sk_bootstart", rebuilds the more wheel from the re-read flags so the
                	// label shows the new state, and reselects item 4 so the highlight stays on
                	// the toggled entry.
                	boolean bootstart = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);
                	if(bootstart){
                		//关闭开机启动
                		ConfigUtils.getInstance().putBoolean("sk_bootstart", false);
                        boolean autoRecord = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
                        boolean bootstart2 = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);//开机启动
                        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, getMoreMenuItems(autoRecord, bootstart2));
                        moreWheel.setViewAdapter(arrayWheelAdapter);
                        moreWheel.setCurrentItem(4);
                	}else{
                		//打开开机启动
                		ConfigUtils.getInstance().putBoolean("sk_bootstart", true);
                        boolean autoRecord = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
                        boolean bootstart2 = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);//开机启动
                        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, getMoreMenuItems(autoRecord, bootstart2));
                        moreWheel.setViewAdapter(arrayWheelAdapter);
                        moreWheel.setCurrentItem(4);
                	}
                	break;
                }
                case 5: {// 自动换源
                	// Flips "menu_auto_record" the same way, rebuilding the labels and keeping
                	// item 5 selected.
                	boolean autoRecord = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
                	if(autoRecord){
                		//关闭自动换源
                		ConfigUtils.getInstance().putBoolean("menu_auto_record", false);
                        boolean autoRecord2 = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
                        boolean bootstart = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);//开机启动
                        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, getMoreMenuItems(autoRecord2, bootstart));
                        moreWheel.setViewAdapter(arrayWheelAdapter);
                        moreWheel.setCurrentItem(5);
                	}else{
                		//打开自动换源
                		ConfigUtils.getInstance().putBoolean("menu_auto_record", true);
                        boolean autoRecord2 = ConfigUtils.getInstance().getBoolean("menu_auto_record", true);
                        boolean bootstart = ConfigUtils.getInstance().getBoolean("sk_bootstart", false);//开机启动
                        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, getMoreMenuItems(autoRecord2, bootstart));
                        moreWheel.setViewAdapter(arrayWheelAdapter);
                        moreWheel.setCurrentItem(5);
                	}
                	break;
                }
                case 6:// 版本
                	// 3 秒内连按三次显示分享码输入
                	if(System.currentTimeMillis() - lastDebugTapTime > 3*1000) {
                		debugTapCount = 0;
                		debugTapCount++;
                		lastDebugTapTime = System.currentTimeMillis();
                		Toast.makeText(this.context, "再连按2次进入调试模式！", Toast.LENGTH_SHORT).show();
                		return;
                	}
                	else if(debugTapCount == 1) {
                		debugTapCount++;
                		lastDebugTapTime = System.currentTimeMillis();
                		Toast.makeText(this.context, "再按1次进入调试模式！", Toast.LENGTH_SHORT).show();
                		return;
                	} else if(debugTapCount == 2) {
                		showShareInput();
                		lastDebugTapTime = 0;
                		debugTapCount = 0;
                		return;
                	}
                	break;
                // This item exists only in the eight-item list built for overseas or paid users.
                case 7:// 用户中心
                	controller.showUserCenter();
                	 MenuPopupWindow.this.dismiss();
                	break;
            }
        }
        // The version-tap branches return early, so those clicks are not logged here.
        Logger.log("onItemClicked itemIndex=" + itemIndex);
    }

}
