/*
 * Startup screen that asks for storage permission where needed, then starts a MainPresenterImpl.
 * The presenter loads config, startup data, login state and ads and reports back through MainView
 * callbacks. Each callback sets one or more readiness flags and calls startLiveActivityIfReady,
 * which opens LiveActivity with the collected config and login data once all six flags are true,
 * then finishes. Callbacks may arrive in any order because the gate is rechecked on each one. A
 * missing or failing ad container sets adDone, so it does not hold up startup.
 */
package com.dallelix.live.tv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.SplashInfo;
import com.dallelix.live.tv.player.IjkVideoView;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.CountDownView;
import com.dallelix.live.tv.widget.ScaleFrameLayout;

public class SplashActivity extends BaseActivity implements MainView{

    public ScaleFrameLayout splashContainer;
    public IjkVideoView videoView;
    public ImageView splashImage;
    public CountDownView countDownView;
    public FrameLayout adContainer;

    public MainPresenterImpl presenter;

    /**
     * adDone, configReady, initDataReady, crReady, dataErrorFlag and userReady together gate
     * startLiveActivityIfReady; each only ever goes from false to true.
     */
    public boolean adDone =false;
    public boolean configReady = false;
    public boolean initDataReady = false;
    public boolean crReady =false;
    public boolean dataErrorFlag = false;
    public boolean userReady =false;
    /**
     * Login results copied into the LiveActivity intent; loginTipDay stays -1 unless
     * onLoginSuccess supplies a day count.
     */
    public boolean loginType = false;
    public boolean loginTry =false;
    public boolean overseasUser =false;
    public int loginTipDay =-1;
    public boolean loginOldUser =false;
    public String loginToken;
    public String loginMsg;

    /**
     * Starts at 0, the value at which the data-error callbacks show a network toast, so the toast
     * appears if no change has been reported yet.
     */
    public int netType;

    public String liveChannelId;

    public ConfigInfo configInfo;
    public CrInfo crInfo;

    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        checkPermissionAndInit();
    }

    public void checkPermissionAndInit(){
        // Below Android M, permissions are granted at install time, so init runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(App.appContext,permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {

                // Init is deferred until onRequestPermissionsResult arrives with request code
                // 1000.
                requestPermissions(permissions,1000);
            } else {
                initViews();
            }
        }else{
            initViews();
        }
    }


    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Init runs for this request code whether the permission was granted or denied.
        if(requestCode ==1000){
            initViews();
        }
    }

    public void initViews(){
        presenter = new MainPresenterImpl(this);
        if(getIntent()!=null) {
            liveChannelId = getIntent().getStringExtra("SPLASH_LIVE_CHANNEL_ID");
            // A restart request sets adDone up front, so the ad step cannot hold up the launch.
            if(getIntent().getBooleanExtra("restartApp",false)){
                adDone = true;
            }
        }
        // Views are bound before loading starts, so callbacks that touch countDownView find it
        // set.
        splashContainer = (ScaleFrameLayout) this.findViewById(R.id.fl_splash_container);
        videoView = (IjkVideoView) this.findViewById(R.id.videoview);
        splashImage = (ImageView) this.findViewById(R.id.iv_splash_ad);
        countDownView = (CountDownView) this.findViewById(R.id.cv_countdown);
        countDownView.setText(getString(R.string.CountDownView_default_tip));
        adContainer = (FrameLayout) this.findViewById(R.id.fl_ad_container);
        presenter.loadConfig();
        presenter.loadStartupData();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onConfigLoaded(ConfigInfo info) {
        configInfo =info;
        this.configReady = true;
        startLiveActivityIfReady();
    }

    @Override
    public void onLoginToken(String token) {
        this.userReady =true;
        this.loginType = true;
        this.overseasUser =true;
        this.loginToken = token;
        startLiveActivityIfReady();
    }

    @Override
    public void onNetTypeChange(int type) {
        // Only records the type; the data-error callbacks read it later.
        super.onNetTypeChange(type);
        Logger.log("onConnectivityChange netType=" + type);
        this.netType =type;
    }

    @Override
    public void onLoginSuccess(int tryDay,String userToken) {
        this.loginToken = userToken;
        this.userReady =true;
        this.loginType = true;
        this.overseasUser =true;
        this.loginTipDay =tryDay;
        startLiveActivityIfReady();
    }

    @Override
    public void onLoginFail(int login_type,boolean oldUser,String userId) {
        // This value ends the app at once with a toast, finish and System.exit(0), leaving all
        // readiness flags untouched.
        if("20010".equals(userId)){
            Toast.makeText(App.appContext,"退出登录！",Toast.LENGTH_SHORT).show();
            finish();
            System.exit(0);
            return;
        }
        this.userReady =true;
        this.overseasUser =true;
        this.loginType = false;
        // loginTry is only ever set to true, never cleared.
        if(login_type ==1){
            this.loginTry = true;
        }
        this.loginOldUser =oldUser;
        this.loginMsg =userId;
        startLiveActivityIfReady();
    }

    @Override
    public void onCrLoaded(CrInfo info) {
        this.crReady =true;
        this.crInfo = info;
        startLiveActivityIfReady();
    }

    @Override
    protected void onDestroy() {
        // presenter is null if initViews never ran, for example while the permission request is
        // still pending, hence the check.
        if(presenter !=null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void showDbSplashAd() {  //显示当贝平台广告
        Logger.log("showDbSplashAd");
        try{
            // If the container is missing, or creating or opening it throws, adDone is set and the
            // gate rechecked. The three catch clauses differ only in their log text.
            IAdContainer container = DalsariaAdManager.getInstance().createSplashAdContainer(this);
            if(container!=null){
                Logger.log("adContainer!=null");
                // adDone is not set on this path; it stays false until another callback sets it.
                container.setOnAdDisplayListener(new SplashAdListener(this));
                container.open();
            }else{
                adDone = true;
                startLiveActivityIfReady();
            }
        }catch(NumberFormatException e){
            Logger.log("showDbSplashAd NumberFormatException");
            adDone = true;
            startLiveActivityIfReady();
        }catch(NullPointerException e){
            Logger.log("showDbSplashAd NullPointerException");
            adDone = true;
            startLiveActivityIfReady();
        }catch(Exception e){
            Logger.log("showDbSplashAd Exception");
            adDone = true;
            startLiveActivityIfReady();
        }
    }

    @Override
    public void showSFSplashAd() {
        Logger.log("showSFSplashAd");
        adDone = true;
        startLiveActivityIfReady();
    }

    @Override
    public void onAdNoShow() {
        adDone = true;
        startLiveActivityIfReady();
    }

    @Override
    public void onAdReady() {
        // Sets configReady as well as adDone, so startup can proceed without onConfigLoaded, with
        // configInfo still null.
        this.configReady =true;
        this.adDone =true;
        startLiveActivityIfReady();
    }

    @Override
    public void onDataError01() {
        countDownView.setText("错误01");
        // The toast shows only while netType is 0; the error text on the countdown view shows in
        // every case.
        if(netType == 0){
            Toast.makeText(this, "数据加载失败,请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCrReady() {
        this.crReady = true;
        startLiveActivityIfReady();
    }

    @Override
    public void onInitReady() {
        // dataErrorFlag is set only here, so no launch happens until onInitReady has been called.
        this.dataErrorFlag = true;
        startLiveActivityIfReady();
    }

    @Override
    public void onInitDataCompleted() {
        Logger.log("onInitDataCompleted");
        initDataReady =true;
        startLiveActivityIfReady();
    }

    @Override
    public void onDataError02() {
        countDownView.setText("错误02");
        if(netType == 0){
            Toast.makeText(this, "数据加载失败,请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUserLogout() {
        Logger.log("onUserLogout true");
        this.userReady =true;
        // overseasUser is cleared, but loginType keeps whatever value it had.
        this.overseasUser =false;
        startLiveActivityIfReady();
    }

    @Override
    public void showOwnSplashImgAd(SplashInfo splash,boolean singlePlay){  //显示自己平台图片广告
        Logger.log("showOwnSplashImgAd");
        countDownView.setCountDownTimerListener(new SplashCountDownListener(this,splash,singlePlay));
        // The countdown runs for splash.getShowTm(); adDone is not set here, so the launch waits
        // on another callback.
        countDownView.start(splash.getShowTm());
    }

    @Override
    public void showOwnSplashVideoAd(SplashInfo splash,boolean singlePlay){  //显示自己平台视频广告
        Logger.log("showOwnSplashVideoAd");
        countDownView.setCountDownTimerListener(new SplashVideoCountDownListener(this,splash,singlePlay));
        countDownView.start(splash.getShowTm());
    }

    public void startLiveActivityIfReady() {
        // Example: if onInitDataCompleted arrives last, the earlier callbacks pass through here
        // without effect, and that last call launches.
        if (adDone && initDataReady && dataErrorFlag && configReady && userReady && crReady) {
            Logger.log("startLiveActivity true");
            Intent intent = new Intent(this, LiveActivity.class);
            // A null config or cr info is left out of the intent.
            if(configInfo!=null){
                intent.putExtra("configInfo",configInfo);
            }
            if(crInfo!=null){
                intent.putExtra("crInfo",crInfo);
            }
            intent.putExtra("isOverseasUser",overseasUser);
            intent.putExtra("loginType",loginType);
            intent.putExtra("loginTry",loginTry);
            intent.putExtra("loginTipDay",loginTipDay);
            intent.putExtra("loginToken",loginToken);
            intent.putExtra("loginMsg",loginMsg);
            intent.putExtra("loginOldUser",loginOldUser);
            // The channel id read from SPLASH_LIVE_CHANNEL_ID is passed on under a different key
            // and may be null.
            intent.putExtra("LIVE_LIVE_CHANNEL_ID",liveChannelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Drops the splash image's drawable reference before the activity finishes.
            if(splashImage!=null){
                splashImage.setImageDrawable(null);
                splashImage.setVisibility(View.GONE);
            }
            finish();
        }
    }

}
