/*
 * Runs the live TV playback screen: it acts as the view for a PlayerPresenter, turning presenter
 * calls into player, EPG, search, dialog and popup changes, and sending player callbacks,
 * remote-control keys and preference changes back to the presenter. Startup data comes from the
 * launching intent's extras: config, current channel, start channel id and login state. The first
 * non-zero network status applies the config and picks the start channel. Later network changes,
 * resumes and player errors or completions ask the presenter to replay or retry. onStart and
 * onResume register services and broadcast receivers, which onPause and onDestroy undo, and
 * onDestroy ends the process unless a restart is in progress.
 */
package com.dallelix.live.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dallelix.andserver.client.CoreService;
import com.dallelix.andserver.client.ServerHelper;
import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.MsgInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.RecApp;
import com.dallelix.live.tv.data.bean.StartChannelInfo;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.player.IjkVideoView;
import com.dallelix.live.tv.player.Settings;
import com.dallelix.live.tv.service.KeyEventService;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.DateUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.utils.NonceGenerator;
import com.dallelix.live.tv.widget.BackPlayView;
import com.dallelix.live.tv.widget.ChannelLoadingView;
import com.dallelix.live.tv.widget.ScaleLinearLayout;
import com.dallelix.live.tv.widget.TimeShiftView;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, LiveView,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    public IjkVideoView videoView;
    public ImageView shopImage;
    /**
     * Static, so it holds the state of whichever instance last ran onResume (true) or onPause
     * (false).
     */
    public static boolean isResumed = false;

    /**
     * Cleared after the first non-zero onNetTypeChange. onResume also reads it to skip the refresh
     * on first start.
     */
    public boolean firstStart = true;
    /**
     * Set only by restartApp. onDestroy reads it to decide whether to call System.exit itself.
     */
    public boolean exiting = false;


    /**
     * EPG
     */
    public RelativeLayout epgLayout;
    public ChannelLoadingView epgLoadingView;
    public TextView epgNumText, epgNameText, epgCurInfoText, epgNextInfoText, epgSourceText,
            epgTimeShiftTip;
    public ImageView epgSaleImage;

    /**
     * TIME SHIFT VIEW
     */
    public TimeShiftView timeShiftView;
    /**
     *
     * BACK PLAY
     *
     */

    public BackPlayView backPlayView;


    public TextView playbackText;

    /**
     * 频道下载提示
     */
    ScaleLinearLayout downloadLayout;
    TextView downloadTitleText;
    ProgressBar downloadProgress;

    /**
     * Search
     */
    public ScaleLinearLayout searchLayout;
    public TextView searchNumText, searchMoreText;


    /**
     * Popup
     */
    public PopupWindow channelListPopup, numberPopup;
    /**
     * Setting
     */
    private Settings settings;

    /**
     * Both dialogs are kept so onDestroy can dismiss them. Only the most recently created one of
     * each is held.
     */
    public UpdateDialog updateDialog;
    public CategoryManagerDialog menuDialog;
    /**
     * Non-null while this screen owns a login dialog. isFullScreen reads it, and while that dialog
     * shows, playVideo and playUrl do not start playback.
     */
    public LoginDialog payUserDialog;


    public LivePresenter presenter;


    public ServerHelper serverHelper;
    /**
     * Also serves as the once-only guard in startServices. It is null until the first
     * startServices call.
     */
    public ChannelCommandReceiver channelReceiver;
    /**
     * Registered anew in each onResume and unregistered and cleared in onPause, so it is non-null
     * only between those two calls.
     */
    public LiveAppointmentReceiver appointmentReceiver;


    @Override
    public void togglePlayerRender() {
        if (videoView != null)
            videoView.togglePlayerRender();
    }

    @Override
    public int getPlayerType() {
        // Returns 0 when there is no video view, so callers get a fixed value before initViews has
        // run.
        return videoView != null ? videoView.getCurMediaPlayerType() : 0;
    }

    @Override
    public boolean isFullScreen() {
        // True only while the login dialog exists and is showing. The name is kept by the LiveView
        // interface.
        return payUserDialog != null && payUserDialog.isShowing();
    }

    /**
     * Closes the login dialog. If nothing is playing, the channel is replayed so that
     * playback can resume.
     */
    @Override
    public void toggleFullScreen() {
        if (payUserDialog != null) {
            payUserDialog.cancel();
            payUserDialog = null;
            if (!videoView.isPlaying()) {
                presenter.replayChannel();
            }
        }
    }

    @Override
    public void showUserCenter() {
        // The dialog is sized to fill the whole window with no decor padding. It is not stored, so
        // onDestroy does not dismiss it.
        FullscreenDialog dialog = new FullscreenDialog(this, R.style.dialog, this.presenter);
        Window dlgwin = dialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgwin.setAttributes(lp);
        dlgwin.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showEpg(ChannelEpgInfo epgInfo) {
        if (epgInfo != null) {
            epgLayout.setVisibility(View.VISIBLE);
            epgNumText.setText(epgInfo.getNum() + "");
            epgNameText.setText(epgInfo.getName());// 这个是频道名
            // Shows the source position as index over count. For example, srcIndex 2 and srcSize 3
            // give "源 2/3".
            epgSourceText.setText("源 " + epgInfo.getSrcIndex() + "/" + epgInfo.getSrcSize());
            if (epgInfo.isTs())
                epgTimeShiftTip.setVisibility(View.VISIBLE);
            else
                epgTimeShiftTip.setVisibility(View.GONE);
            // The loading animation starts each time the EPG is shown. hideEpg(true) stops it
            // without hiding the panel.
            epgLoadingView.start();
            epgCurInfoText.setText(epgInfo.getCurPlay());
            epgNextInfoText.setText(epgInfo.getNextPlay());
        }
    }

    @Override
    public void showMessage(MsgInfo msgInfo) {
        MessageDialog dialog = new MessageDialog(this, R.style.dialog, msgInfo);
        dialog.show();
    }

    @Override
    public void playVideo(Mvideo mvideo) {
        Logger.debug("onStartPlayVideo onStartPlayVideo");
        if (mvideo != null && videoView != null) {
            // Skipped while the login dialog is showing. toggleFullScreen replays the channel once
            // that dialog is closed.
            if (!this.isFullScreen()) {
                videoView.setVideoPath(mvideo.getPlayUrl());
                videoView.start();
            }
        }
    }

    @Override
    public void showUpdateDialog(UpdateInfo info) {
        if (info != null) {
            updateDialog = new UpdateDialog(this, this.presenter, info);
            updateDialog.show();
        }
    }

    @Override
    public void playUrl(String url) {
        if (videoView != null) {
            Logger.debug("onStartPlay  url=" + url);
            // Same gating as playVideo: while the login dialog shows, the URL is not set and
            // playback does not start.
            if (!this.isFullScreen()) {
                videoView.setVideoPath(url);
                videoView.start();
            }
        }
    }

    @Override
    public void showBackPlay(String time, int position, int total) {
        // Showing the playback label is what makes isBackPlayShown() true. The left, right and
        // back keys check it.
        playbackText.setVisibility(View.VISIBLE);
        // Once the view has been created, later calls just show it again, and the time, position
        // and total passed here are not used.
        if (backPlayView.isCreate()) {
            backPlayView.show();
        } else {
            backPlayView.create(time, position, total);
        }
    }


    @Override
    public void showShopImages(String shopUrl, String saleUrl) {
        // The shop image always becomes visible. The sale image in the EPG panel is loaded only
        // when saleUrl is non-empty, otherwise it keeps its current state. Glide caches both on
        // disk.
        shopImage.setVisibility(ImageView.VISIBLE);
        Glide.with(this).load(shopUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(shopImage);
        if (!TextUtils.isEmpty(saleUrl)) {
            epgSaleImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(saleUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(epgSaleImage);
        }
    }

    @Override
    public void hideEpg(boolean loadingOnly) {
        // With loadingOnly false, only the panel is hidden and the loading view is not stopped
        // here.
        if (loadingOnly) {
            epgLoadingView.stop();
        } else {
            epgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoginState(boolean oldUser, String message) {
        Logger.info("onShowPayUser:" + message);
        // Playback is stopped and the player released before the dialog appears. Any earlier login
        // dialog is cancelled, so at most one is held at a time.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        if (payUserDialog != null) {
            payUserDialog.cancel();
            payUserDialog = null;
        }
        payUserDialog = new LoginDialog(this, R.style.dialog, this.presenter, oldUser, message);
        Window dlgwin = payUserDialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgwin.setAttributes(lp);
        dlgwin.setGravity(Gravity.CENTER);
        payUserDialog.show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onNetTypeChange(int status) {
        super.onNetTypeChange(status);
        // A status of 0 is treated as no network. Any other value re-applies the config. The very
        // first such value plays the start channel, and later ones replay the current channel.
        if (status != 0) {
            this.applyConfig();
            if (this.firstStart) {
                this.playStartChannel();
                firstStart = false;
            } else if (this.presenter != null) {
                this.presenter.replayChannel();
            }
        } else {
            // Shows a long network-error toast and stops the player. Nothing restarts playback
            // here; a later non-zero status does.
            Toast.makeText(this, "网络出错啦！", Toast.LENGTH_LONG).show();
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
    }

    @Override
    public void showCopyright(int status) {
        if (status == 1) {       // 显示版权图标
            if (videoView != null) {
                videoView.stopPlayback();
                // 显示版权图标
                shopImage.setImageResource(R.drawable.copyright);
                shopImage.setVisibility(ImageView.VISIBLE);
                Toast.makeText(this, "该时段暂不提供节目内容", Toast.LENGTH_LONG).show();
            }
            return;
        } else {
            // Any status other than 1 clears and hides the shop image view, including a shop image
            // set by showShopImages.
            shopImage.setImageDrawable(null);
            shopImage.setVisibility(ImageView.INVISIBLE);
        }
    }

    public void inputNumber(String pos) {
        searchLayout.setVisibility(View.VISIBLE);
        // The digit is appended to the text already typed. hideSearch clears that text, which
        // resets the buffer.
        String txt = searchNumText.getText() + pos;
        // A sixth digit starts over. For example, "12345" plus "6" makes "123456", which is longer
        // than 5, so the text becomes "6".
        if (txt.length() > 5) {
            txt = pos + "";
        }
        searchNumText.setText(txt);
        // The search runs after every digit, and the presenter reports back through
        // showSearchResult.
        presenter.searchChannels(txt);
    }

    public void initViews() {
        videoView = (IjkVideoView) findViewById(R.id.videoview);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        shopImage = (ImageView) findViewById(R.id.iv_shop);

        // epg节目列表
        epgLayout = (RelativeLayout) findViewById(R.id.rl_channel_epg);
        epgLoadingView = (ChannelLoadingView) findViewById(R.id.clv_channel_epgloading);
        epgNumText = (TextView) findViewById(R.id.tv_channel_epg_num);
        epgNameText = (TextView) findViewById(R.id.tv_channel_epg_name);
        epgCurInfoText = (TextView) findViewById(R.id.tv_channel_epg_tip_cur_info);
        epgNextInfoText = (TextView) findViewById(R.id.tv_channel_epg_tip_next_info);
        epgSourceText = (TextView) findViewById(R.id.tv_channel_epg_source);
        epgTimeShiftTip = (TextView) findViewById(R.id.tv_channel_epg_tstip);
        epgSaleImage = (ImageView) findViewById(R.id.iv_channel_epg_sale);

        // Both helper views receive this.presenter, so onCreate must create the presenter before
        // calling initViews.
        timeShiftView = TimeShiftView.getInstance(this, this.presenter);
        timeShiftView.initView(this);

        backPlayView = new BackPlayView();
        backPlayView.init(this, this.presenter);

        //搜索栏
        searchLayout = (ScaleLinearLayout) findViewById(R.id.sly_search);
        searchNumText = (TextView) findViewById(R.id.tv_search_num);
        searchMoreText = (TextView) findViewById(R.id.tv_search_more);

        playbackText = (TextView) findViewById(R.id.tv_playback);

        downloadLayout = (ScaleLinearLayout) findViewById(R.id.sly_download);
        downloadTitleText = (TextView) findViewById(R.id.tv_download_title);
        downloadProgress = (ProgressBar) findViewById(R.id.pb_download);
    }

    @Override
    public void showSearchResult(String channel) {
        searchMoreText.setText(channel);
    }

    /**
     * Reads the ConfigInfo serialized under "configInfo" in the launching intent. It returns null
     * when there is no intent or no extra. It only reads and clears nothing.
     */
    @Override
    public ConfigInfo clearCache() {
        Intent intent = getIntent();
        ConfigInfo info = null;
        if (intent != null) {
            info = (ConfigInfo) intent.getSerializableExtra("configInfo");
        }
        return info;
    }

    /**
     * Reads the CrInfo serialized under "crInfo" in the launching intent, or returns null. This is
     * separate from presenter.getCurrentChannel(), which onPause and onPrepared use.
     */
    @Override
    public CrInfo getCurrentChannel() {
        Intent intent = getIntent();
        CrInfo crInfo = null;
        if (intent != null) {
            crInfo = (CrInfo) intent.getSerializableExtra("crInfo");
        }
        return crInfo;
    }

    /**
     * Does nothing when the intent carries no config.
     */
    public void applyConfig() {
        ConfigInfo config = this.clearCache();
        if (config != null) {
            this.presenter.applyConfig(config);
        }
    }

    /**
     * An explicit channel id in the intent wins. Only when it is absent or empty are the config's
     * start-channel time ranges checked.
     */
    public void playStartChannel() {
        Intent intent = getIntent();
        String channelId = null;
        if (intent != null) {
            channelId = intent.getStringExtra("LIVE_LIVE_CHANNEL_ID");
        }
        // 获取默认启动频道id
        if (TextUtils.isEmpty(channelId)) {
            ConfigInfo config = this.clearCache();
            if (config != null) {
                StartChannelInfo starInfo = config.getStartChannelTimes();
                if (starInfo != null) {
                    List<String> times = starInfo.times;
                    if (times != null && !times.isEmpty()) {
                        for (int i = 0; i < times.size(); i++) {
                            String time = times.get(i);
                            if (!TextUtils.isEmpty(time)) {
                                // Each entry must split on "-" into exactly two parts. An entry
                                // such as "a-b-c" gives three parts and is skipped. The first
                                // entry whose range contains the current time selects
                                // starInfo.channelId, and the loop stops.
                                String[] timeUnit = time.split("-");
                                if (timeUnit != null && timeUnit.length == 2) {
                                    if (DateUtils.isNowInRange(timeUnit[0], timeUnit[1])) {
                                        channelId = starInfo.channelId;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Called even when no id was found, so the presenter receives null or an empty string in
        // that case.
        this.presenter.playChannelById(channelId);
    }

    /**
     * Starts CoreService, the local server and KeyEventService, and listens for channel commands,
     * once per screen however often it starts. onDestroy stops and unregisters all of these.
     */
    public void startServices() {
        // onStart calls this on every start, and this early return keeps the services, server and
        // receiver from being started or registered twice.
        if (channelReceiver != null) {
            return;
        }
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
        // 自定义服务器对象
        serverHelper = new ServerHelper(this);
        // 启动服务器
        serverHelper.start();

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();    //实例化过滤器并设置要过滤的广播
        intentFilter.addAction("ADD_CUSTOM_CHANNEL");
        intentFilter.addAction("OPEN_CHANNEL_BY_KEY");
        intentFilter.addAction("UPDATE_DOWNLOAD_PROGRESS");
        channelReceiver = new ChannelCommandReceiver(this);
        // Receives the custom-channel, open-by-key and download-progress actions. onDestroy
        // unregisters it.
        registerReceiver(channelReceiver, intentFilter);        //注册Broadcast Receiver
        //启动键盘服务
        Intent intent2 = new Intent(this, KeyEventService.class);
        this.startService(intent2);
    }

    @Override
    public void hideShopImages() {
        // Clears both the shop image and the EPG sale image, the two views that showShopImages
        // fills.
        shopImage.setImageDrawable(null);
        shopImage.setVisibility(ImageView.INVISIBLE);
        epgSaleImage.setImageDrawable(null);
        epgSaleImage.setVisibility(View.GONE);
    }

    public void showMenu() {
        try {
            if (videoView != null) {
                // The popup style depends on the running package name: one package gets PlayerMenu
                // anchored left, and all others get MenuPopupWindow anchored at the bottom. Each
                // call creates a new popup, and onDestroy dismisses only the last one.
                if ("com.dallelix.live.aishi".equals(getPackageName())) {
                    channelListPopup = new PlayerMenu(this, this.presenter);
                    channelListPopup.showAtLocation(videoView, Gravity.LEFT, 0, 0);
                } else {
                    channelListPopup = new MenuPopupWindow(this, this.presenter);
                    channelListPopup.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
                }
            }
        } catch (NullPointerException e) {

        }
    }

    public void showProgramList() {
        try {
            if (videoView != null) {
                // A new popup is created on every center or enter press. Only the latest is held
                // in numberPopup for onDestroy.
                numberPopup = new ProgramListPopup(this, this.presenter);
                numberPopup.showAtLocation(videoView, Gravity.LEFT, 0, 0);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return videoView != null ? videoView.getBufferPercentage() : 0;
    }

    @Override
    public void switchPlayer() {
        if (videoView != null) {
            // The channel is replayed after the toggle so the newly chosen player starts on the
            // current channel.
            videoView.togglePlayer();
            this.presenter.replayChannel();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug("onCompletion onCompletion");
        // The player's completion callback passes a fixed 2000L to restartPlayback.
        this.presenter.restartPlayback(2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The preference listener is registered before anything else uses settings. onDestroy
        // unregisters it.
        settings = new Settings();
        settings.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The presenter must exist before initViews, because initViews passes it to TimeShiftView
        // and BackPlayView. setContentView must come before initViews so findViewById finds the
        // views.
        this.presenter = new PlayerPresenter(this);
        setContentView(R.layout.activity_live);
        initViews();
        String sc = ConfigUtils.getInstance().getString("sk_userseas_code", "CN");
        boolean val = false;
        // Any stored code other than "CN" (case-insensitive) and not empty marks an overseas user.
        // The default "CN" means the domestic path.
        if (!TextUtils.isEmpty(sc) && !"CN".equalsIgnoreCase(sc)) {
            val = true;
            Logger.info(sc + "   isOverseasUser");
        }
        if (val) {
            boolean login = this.getIntent().getBooleanExtra("loginType", false);
            boolean relogin = this.getIntent().getBooleanExtra("loginTry", false);
            String token = this.getIntent().getStringExtra("loginToken");
            int tipDay = this.getIntent().getIntExtra("loginTipDay", -1);
            Logger.info("loginType:" + login + "  loginTry:" + relogin + "  tipDay:" + tipDay);
            // Only tip days 1 to 3 select a category, and only when the login flag is set. For
            // example, tipDay 2 selects category 2, while the default of -1 or a value of 4
            // selects none.
            if (login && (tipDay > 0 && tipDay < 4)) {
                this.presenter.selectCategory(tipDay);
            }
            // On the overseas path the login state is always handed to the presenter, with the
            // old-user flag and message taken from the intent.
            this.presenter.showLoginState(this.getIntent().getBooleanExtra("loginOldUser", false), this.getIntent().getStringExtra("loginMsg"));
            this.presenter.applySettings(val, login, relogin);
            if (login) {
                this.presenter.openCategory(token);
            }
        } else {//国内无需登录
            // Domestic users skip login: the settings are applied with overseas false and both
            // login flags true.
            this.presenter.applySettings(val, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses only the dialogs and popups that were stored in fields. Unstored dialogs, such
        // as the user center, are not touched here.
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
        if (this.numberPopup != null) {
            this.numberPopup.dismiss();
        }
        if (this.channelListPopup != null) {
            this.channelListPopup.dismiss();
        }
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
        }

        // onPause unregisters this receiver and clears the field, so in the normal order this
        // check prevents a second unregister.
        if (appointmentReceiver != null) {
            unregisterReceiver(this.appointmentReceiver);
        }
        if (channelReceiver != null) {
            unregisterReceiver(this.channelReceiver);
        }
        if (serverHelper != null) {
            serverHelper.stop();
        }
        if (settings != null) {
            settings.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        //停止服务
        Intent intent = new Intent(this, KeyEventService.class);
        this.stopService(intent);

        Intent intent2 = new Intent(this, CoreService.class);
        this.stopService(intent2);

        if (this.presenter != null) {
            // This runs before super.onDestroy(), while the activity is still alive. detachView()
            // runs only after it.
            this.presenter.stopPlugins();
        }
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        // Any destroy not started by restartApp ends the whole process. For example, exit() calls
        // finish(), and onDestroy then reaches System.exit(0).
        if (!exiting) {
            System.exit(0);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.debug("onError onError");
        // Overlays for time shift and back play are closed so the retry starts from plain live
        // view.
        this.hideTimeShift();
        this.hideBackPlay();

        this.presenter.retryAfter(1000L);
        // Returning true reports the error as handled. The retry is scheduled by the presenter
        // after 1000 ms.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            // Each number key adds its digit to the channel-number search.
            case KeyEvent.KEYCODE_0:
                this.inputNumber("0");
                break;
            case KeyEvent.KEYCODE_1:
                this.inputNumber("1");
                break;
            case KeyEvent.KEYCODE_2:
                this.inputNumber("2");
                break;
            case KeyEvent.KEYCODE_3:
                this.inputNumber("3");
                break;
            case KeyEvent.KEYCODE_4:
                this.inputNumber("4");
                break;
            case KeyEvent.KEYCODE_5:
                this.inputNumber("5");
                break;
            case KeyEvent.KEYCODE_6:
                this.inputNumber("6");
                break;
            case KeyEvent.KEYCODE_7:
                this.inputNumber("7");
                break;
            case KeyEvent.KEYCODE_8:
                this.inputNumber("8");
                break;
            case KeyEvent.KEYCODE_9:
                this.inputNumber("9");
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            // Center and enter share one action, opening the program list.
            case KeyEvent.KEYCODE_ENTER:
                showProgramList();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // DPAD_UP press passes false here and the matching key-up passes true. DPAD_DOWN
                // pairs previousChannel the same way, so the two handlers must stay in step.
                this.presenter.nextChannel(false);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                this.presenter.previousChannel(false);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // isBackPlayShown() is true while the playback label is shown. Left and right then
                // reopen the back-play view if one exists. Otherwise they open time-shift info.
                if (this.isBackPlayShown()) {
                    if (this.backPlayView.isCreate()) {
                        this.backPlayView.show();
                    }
                } else {
                    timeShiftView.showTimeShiftInfo(this.presenter.hasTimeShift());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.isBackPlayShown()) {
                    if (this.backPlayView.isCreate()) {
                        this.backPlayView.show();
                    }
                } else {
                    timeShiftView.showTimeShiftInfo(this.presenter.hasTimeShift());
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                showMenu();
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed in stages. An open time-shift panel is closed first, then any
                // back-play mode. In both cases the live channel is replayed and true is returned
                // without calling super.
                if (timeShiftView.isShow()) {
                    timeShiftView.cancelTimeShiftInfo();
                    this.presenter.replayChannel();
                } else if (this.playbackText.getVisibility() == View.VISIBLE) {
                    this.hideBackPlay();
                    this.presenter.replayChannel();
                } else {
                    // Only when neither overlay is showing does back open the back popup. Its
                    // return value then comes from super.onKeyDown.
                    BackPopup backPopup = new BackPopup(this, this.presenter);
                    backPopup.showAtLocation(videoView, Gravity.LEFT, 0, 0);
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
        // 返回键以外的按键在处理后仍交给父类
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            flag = super.onKeyDown(keyCode, event);
        }
        // For the back key, flag stays true unless the last branch ran. For every other key it
        // holds super.onKeyDown's result.
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Key-up sends true for the same two keys, completing the down/up pair started in
                // onKeyDown.
                this.presenter.nextChannel(true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                this.presenter.previousChannel(true);
                break;
            default:

                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The appointment receiver registered in onResume is released here, and playback stops
        // while the screen is not in front.
        isResumed = false;
        unregisterReceiver(appointmentReceiver);
        appointmentReceiver = null;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // The current channel id is saved on every pause under "SHARED_PREFS_KEY_STARTCHANNEL".
        // Nothing is written when the presenter has no current channel.
        if (this.presenter.getCurrentChannel() != null) {
            ConfigUtils.getInstance().putString("SHARED_PREFS_KEY_STARTCHANNEL", this.presenter.getCurrentChannel().getId());
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Mvideo mvideo = this.presenter.getCurrentVideo();
        if (mvideo != null && videoView != null) {
            // Math.abs keeps a negative duration from the player from being used as a negative
            // value. A duration of 0 takes the seek-to-0 path below.
            int dur = Math.abs(videoView.getDuration());
            int positon = mvideo.getPosition();
            Logger.debug("dur  dddddd=" + dur);
            // First play with a positive duration seeks to a position derived from the duration by
            // NonceGenerator.toPosition. First play without a duration starts at 0. Any later play
            // resumes at the position stored in the Mvideo.
            if (mvideo.isFirstPlay()) {
                if (dur > 0) {
                    positon = NonceGenerator.toPosition((long) dur);
                    Logger.debug("dur  positon =" + positon);
                    videoView.seekTo(positon);
                } else {
                    videoView.seekTo(0);
                }
            } else {
                Logger.debug("dur  dddddd positon=" + mvideo.getPosition());
                videoView.seekTo(mvideo.getPosition());
            }
            // Reports the channel id, the duration, the current time and the position computed
            // above.
            this.presenter.reportEvent(mvideo.getChanelId(), dur, System.currentTimeMillis(), positon);
        }
        // 根据设置显示比例
        if (this.settings.getAspectRatio() != 0) {
            Logger.info("aspect  to onSetVideoScale ");
            // With a non-zero aspect setting, setGwpd gets true only when the current channel's ct
            // is "3". The saved ratio is then applied.
            boolean hasAspect = "3".equals(this.presenter.getCurrentChannel().getCt());
            videoView.setGwpd(hasAspect);
            applyAspectRatio();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // 注册预约广播
        appointmentReceiver = new LiveAppointmentReceiver(this);
        IntentFilter filter = new IntentFilter();
        // 过滤指令
        filter.addAction("com.dallelix.live.tv.action.LIVE_APPOINTMENT");
        filter.addAction("com.dallelix.live.tv.action.LIVE_ISONRESUME");
        registerReceiver(appointmentReceiver, filter);

        // Only on a later resume, and only when nothing is playing, is the channel replayed.
        // The first start is driven by onNetTypeChange.
        if (!firstStart && videoView != null && !videoView.isPlaying()) { // 二次
            this.presenter.replayChannel();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        String prefKeyPlayerStr = getString(R.string.pref_key_player);
        String prefKeyMediaCodeStr = getString(R.string.pref_key_using_media_codec);
        String prefKeyAspectRatioStr = getString(R.string.pref_key_AspectRatio);
        // Changing the player or media-codec preference goes to switchPlayer. Changing the aspect
        // ratio goes to applyAspectRatio. Other keys are ignored.
        if (prefKeyPlayerStr.equals(key) || prefKeyMediaCodeStr.equals(key)) {
            this.presenter.switchPlayer();
        } else if (prefKeyAspectRatioStr.equals(key)) { // pref_key_AspectRatio
            this.presenter.applyAspectRatio();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.startServices();
        // 提示信息
        ConfigInfo configInfo = this.clearCache();
        CrInfo crInfo = this.getCurrentChannel();
        if (configInfo != null) {
            MsgInfo msgInfo = configInfo.getMsg();
            if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getText())) {
                String msgid = msgInfo.getId(); // 消息id
                String curMsgId = ConfigUtils.getInstance().getString("sk_dialog_msg_id", "");
                // The message is shown only when its id differs from the stored
                // "sk_dialog_msg_id", which defaults to an empty string. For example, a message
                // with id "m1" is shown if "m1" is not stored.
                if (!curMsgId.equals(msgid)) {
                    if (this.videoView != null) {
                        // The dialog is posted 5 seconds after start and is tied to the video
                        // view's message queue. Nothing is posted if that view is null.
                        this.videoView.postDelayed(new MessageDialogTask(this, msgInfo), 5 * 1000L);
                    }
                }
            }
            // 推荐应用
            RecApp recApp = configInfo.getRecApp();
            if (recApp != null) {
                // Runs on every onStart, not just the first, whenever the config has a recommended
                // app.
                this.presenter.openRecommendedApp(recApp);
            }
        }
        // 执行频道
        if (crInfo != null) {
            // Passes the st value of the intent's channel to the presenter on every start.
            this.presenter.setBroadtimes(crInfo.getSt());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void applyAspectRatio() {
        if (videoView != null) {
            // Reads the ratio from settings on every call, so it follows the latest preference.
            int aspectRatio = settings.getAspectRatio();
            videoView.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void hideSearch() {
        // Clearing searchNumText here is what lets the next digit start a new number in
        // inputNumber.
        searchLayout.setVisibility(View.INVISIBLE);
        searchNumText.setText(null);
        searchMoreText.setText(null);
    }

    @Override
    public void hideTimeShift() {
        // Does nothing when the time-shift panel is already closed.
        if (timeShiftView.isShow()) {
            timeShiftView.cancelTimeShiftInfo();
        }
    }

    @Override
    public void showCategoryManager() {
        // Each call creates a new dialog and replaces the field. onDestroy dismisses only the
        // latest one.
        menuDialog = new CategoryManagerDialog(LiveActivity.this, this.presenter);
        menuDialog.show();
    }

    @Override
    public void restartApp() {
        Intent intent = new Intent(LiveActivity.this, SplashActivity.class);
        // 在正常情况下, 为了重启App可以做如下处理：
        exiting = true;
        if (this.presenter != null) {
            this.presenter.stopPlugins();
        }
        // finish() only schedules destruction. The steps below run before onDestroy.
        this.finish();
        ActivityManager am = (ActivityManager) LiveActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        // Background processes of this package are killed before the splash screen is launched.
        am.killBackgroundProcesses(LiveActivity.this.getPackageName());
        // NEW_TASK with CLEAR_TASK starts SplashActivity as the root of a new task and clears the
        // old one. The "restartApp" extra is set to true.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restartApp", true);
        startActivity(intent);
        // The process ends right after the new activity is requested. Any cleanup in onDestroy
        // that has not yet run is skipped.
        System.exit(0);
    }

    @Override
    public void showDefaultsRestored() {
        Toast.makeText(this, "已恢复默认设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exit() {
        // exiting stays false on this path, so the onDestroy that follows ends the process.
        this.finish();
    }

    @Override
    public void hideBackPlay() {
        // Hides the playback label first, so isBackPlayShown() turns false, and then destroys the
        // back-play view.
        playbackText.setVisibility(View.GONE);
        this.destroyBackPlay();
    }

    public boolean isBackPlayShown() {
        return playbackText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showProvinceDialog() {
        // Same full-window setup as the user center dialog, but aligned to the right.
        ProvinceDialog dialog = new ProvinceDialog(this, R.style.dialog, this.presenter);
        Window dlgwin = dialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgwin.setAttributes(lp);
        dlgwin.setGravity(Gravity.RIGHT);
        dialog.show();
    }

    @Override
    public void destroyBackPlay() {
        // Null-checked because initViews creates backPlayView, and hideBackPlay can be reached
        // through onError before that.
        if (backPlayView != null) {
            backPlayView.destroy();
        }
    }

}
