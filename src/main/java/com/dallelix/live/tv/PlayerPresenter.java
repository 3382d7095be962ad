/*
 * Presenter behind the live TV screen. It forwards actions from the LiveView to ChannelManager,
 * LoginManager, DBManager and Android system services, and pushes results back to the view, which
 * it holds only weakly. Nearly every method checks isViewAttached first and does nothing, or
 * returns null, 0 or false, when the view is gone. Starting live playback follows a fixed order:
 * hide the time-shift and back-play overlays, set urlSwitched, remove the code-1 stall poll, ask
 * ChannelManager to play with playerListener, then cancelStallWatch. Stall state is shared with
 * PlayerHandler through stallCount, reconnecting and urlSwitched. Each timer field is replaced by
 * cancelling the old timer before starting a new one.
 */
package com.dallelix.live.tv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.live.tv.api.ChannelManager;
import com.dallelix.live.tv.api.LoginManager;
import com.dallelix.live.tv.api.RecAppManager;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.AppointmentInfo;
import com.dallelix.live.tv.data.bean.Broadtime;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.MsgInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.RecApp;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.CryptoUtil;
import com.dallelix.live.tv.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPresenter implements LivePresenter {

    /**
     * Weak, so the presenter, its handler and its timers do not keep the view alive. detachView
     * clears it.
     */
    private WeakReference<LiveView> viewRef;

    /**
     * Each timer field holds at most one running timer, because every method that starts one
     * cancels and nulls the previous one first.
     */
    public CountDownTimer channelListTimer;
    public CountDownTimer timedPlayTimer;
    public CountDownTimer authCountdownTimer;

    public CountDownTimer stallTimer;
    public CountDownTimer retryTimer;
    /**
     * Number of consecutive 500 ms polls with an unchanged position, counted by PlayerHandler. It
     * is reset by each play message and by progress.
     */
    public int stallCount = 0;
    /**
     * True from a play message or a scheduled retry until the poll sees progress again. Clearing
     * it on progress is what triggers startStallTimer.
     */
    public boolean reconnecting = true;
    /**
     * Passed to scheduleRetry by handler case 2 and by retryAfter. When false on the channel's
     * last URL, retryAfter shortens the wait to 2000 ms.
     */
    public boolean autoRetry = true;
    /**
     * Set by a manual move to another URL of the channel, cleared by playChannel and the other
     * fresh-play paths, and consumed by cancelRetry.
     */
    public boolean urlSwitched = false;
    /**
     * loginUser, vipUser and trialUser are set together by applySettings. Only loginUser is read
     * here, in setCategoryName.
     */
    public boolean loginUser = false;
    public boolean vipUser = false;
    public boolean trialUser = false;
    /**
     * oldUser and userId are stored by showLoginState and shown back to the view by
     * setCategoryName when the account is empty.
     */
    public boolean oldUser = false;
    public String userId = "";

    /**
     * Bound to the main looper, so every message case, including the view calls, runs on the UI
     * thread.
     */
    public Handler handler = new PlayerHandler(PlayerPresenter.this, Looper.getMainLooper());
    /**
     * Listeners handed to ChannelManager and the other managers. Each is built with this presenter
     * so its callbacks can reach the presenter's state.
     */
    OnUpdateListener updateListener = new UpdateListener(PlayerPresenter.this);
    PlayerView playerListener = new PlayerEventHandler(PlayerPresenter.this);
    ControlView timeShiftListener = new PlayerCallback(PlayerPresenter.this);
    PlaybackView playbackListener = new PlaybackCallback(PlayerPresenter.this);
    EpgCallback epgListener = new EpgListener(PlayerPresenter.this);

    public PlayerPresenter(LiveView view) {
        attachView(view);
    }

    private void attachView(LiveView view) {
        viewRef = new WeakReference<>(view);
    }

    public boolean isViewAttached() {
        // False both after detachView and once the view object has been garbage collected.
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Returns null after detachView or once the view has been collected, so call isViewAttached
     * first.
     */
    public LiveView getView() {
        return viewRef.get();
    }

    @Override
    public void showProvinceDialog() {
        if (isViewAttached()) {
            getView().showProvinceDialog();
        }
    }

    @Override
    public void showUserCenter() {
        if (isViewAttached()) {
            getView().showUserCenter();
        }
    }

    public void releaseVideo() {
        if (isViewAttached()) {
            // Saves the video record through ChannelManager. restartPlayback uses it for channels
            // whose ct is "1" or "2".
            ChannelManager.getInstance().saveVideoRecord();
        }
    }

    public boolean isPlaying() {
        // With no view these return false or 0, so the poll treats a detached player as stopped.
        return isViewAttached() && getView().isPlaying();
    }

    public int getCurrentPosition() {
        return isViewAttached() ? getView().getCurrentPosition() : 0;
    }

    public int getBufferPercent() {
        return isViewAttached() ? getView().getBufferPercentage() : 0;
    }

    /**
     * Replaces any running stall timer with a fresh 5 s PlayProgressTimer that ticks every second.
     * PlayerHandler calls it when progress resumes after a reconnect.
     */
    public void startStallTimer() {
        if (stallTimer != null) {
            stallTimer.cancel();
            stallTimer = null;
        }
        if (stallTimer == null) {
            stallTimer = new PlayProgressTimer(PlayerPresenter.this, 5000, 1000).start();
        }
    }

    /**
     * Called after each play start and when the poll schedules a retry. It stops the stall timer
     * and, while a view is attached, loads the current EPG into epgListener.
     */
    public void cancelStallWatch() {
        if (stallTimer != null) {
            stallTimer.cancel();
            stallTimer = null;
        }
        if (isViewAttached()) {
            ChannelManager.getInstance().loadCurrentEpg(epgListener);
        }
    }

    /**
     * urlSwitched is consumed here: saveRecordUrl runs at most once per switch, then it is reset.
     */
    public void cancelRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (urlSwitched) {
            ChannelManager.getInstance().saveRecordUrl();
            urlSwitched = false;
        }
    }

    /**
     * Any pending retry is cancelled first, so a call made while full screen or not resumed clears
     * the retry and schedules none. With no view attached the check is skipped and the timer still
     * starts.
     */
    public void scheduleRetry(long delayMs, boolean autoRetry) {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        // No retry while the view is full screen or the activity is not resumed
        if (isViewAttached() && (getView().isFullScreen() || !LiveActivity.isResumed)) {
            return;
        }
        if (retryTimer == null) {
            // AutoRecordTimer runs for delayMs with 1 s ticks and is given autoRetry. For example,
            // the stall poll passes 4000, and a play message passes 5000 or 10000.
            retryTimer = new AutoRecordTimer(PlayerPresenter.this, delayMs, 1000, autoRetry).start();
        }
    }

    /**
     * A minute of 0 leaves any running timer untouched. Otherwise, for example, 30 minutes gives a
     * 1,800,000 ms RequestCountDownTimer ticking every 30 s, with cname and minute passed on.
     */
    public void startCountdownTimer(int minute, String cname) {
        Logger.debug("min:" + minute);
        if (minute != 0) {
            if (authCountdownTimer != null) {
                authCountdownTimer.cancel();
                authCountdownTimer = null;
            }
            if (authCountdownTimer == null) {
                authCountdownTimer = new RequestCountDownTimer(PlayerPresenter.this, minute * 60 * 1000L, 30000L, cname, minute).start();
            }
        }
    }

    /**
     * Unlike startCountdownTimer, a minute of 0 is not skipped: the old timer is still cancelled
     * and a 0 ms AdCountDownTimer is started. show and title are passed on.
     */
    public void startTimedPlay(int minute, boolean show, String title) {
        if (timedPlayTimer != null) {
            timedPlayTimer.cancel();
            timedPlayTimer = null;
        }
        if (timedPlayTimer == null) {
            timedPlayTimer = new AdCountDownTimer(PlayerPresenter.this, minute * 60 * 1000L, 30000,
                    show, title).start();
        }
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public Channel getCurrentChannel() {
        return isViewAttached() ? ChannelManager.getInstance().getCurrentChannel() : null;
    }

    @Override
    public void playChannel(Channel channel) {
        if (isViewAttached() && channel != null) {
            getView().hideTimeShift();
            getView().hideBackPlay();
            urlSwitched = false;
            ChannelManager.getInstance().setCurrentChannel(channel);
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void replayChannel() {
        if (isViewAttached() && getCurrentChannel() != null) {
            getView().hideTimeShift();
            getView().hideBackPlay();
            urlSwitched = false;
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void removeFavorite(Channel channel) {
        if (isViewAttached()) {
            ChannelManager.getInstance().removeFavorite(channel);
        }
    }

    /**
     * Sets urlSwitched before switching to the previous URL, so saveRecordUrl runs once playback
     * progresses.
     */
    @Override
    public void playPrevUrl() {
        if (isViewAttached()) {
            getView().hideTimeShift();
            getView().hideBackPlay();
            urlSwitched = true;
            ChannelManager.getInstance().switchPrevUrl();
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void restartPlayback(long pos) {
        // Stops the poll and any pending retry, then replays. For channels whose ct is "1" or "2",
        // the video record is saved first.
        handler.removeMessages(1);
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (getCurrentChannel() != null && ("1".equals(getCurrentChannel().getCt())
                || "2".equals(getCurrentChannel().getCt()))) {
            releaseVideo();
            replayChannel();
        } else {
            replayChannel();
        }
    }

    @Override
    public void openCategory(String channelId) {
        if (isViewAttached()) {
            int showMode = 0;
            ConfigInfo config = getView().clearCache();
            if (config != null) {
                String val = config.getVerify();
                if (!TextUtils.isEmpty(val)) {
                    try {
                        JSONObject object = new JSONObject(CryptoUtil.getInstance().decrypt(val, App.jniValue2));
                        if (object != null) {
                            showMode = object.optInt("time");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            startCountdownTimer(showMode, channelId);
        }
    }

    @Override
    public void applyConfig(ConfigInfo config) {
        if (isViewAttached()) {
            List<UpdateInfo> checkInfos = config.getUpdateInfo();
            String channel = AppUtils.getMetaData(getView().getContext(), "UMENG_CHANNEL");
            boolean contains = false;
            UpdateInfo checkInfo = null;
            if (checkInfos != null && checkInfos.size() > 0) {
                for (UpdateInfo info : checkInfos) {
                    if (info != null && getView().getContext().getPackageName().equals(info.getPkgName())
                            && channel.equals(info.getChannelId())) {
                        contains = true;
                        checkInfo = info;
                        break;
                    }
                }
                if (contains) {
                    ChannelManager.getInstance().checkUpdate(checkInfo, updateListener);
                } else {
                    ChannelManager.getInstance().checkUpdate(checkInfos.get(0), updateListener);
                }
            }
        }
    }

    @Override
    public void openRecommendedApp(RecApp rapp) {
        if (isViewAttached()) {
            // A new RecAppCallback is built for each request and installs the APK once it is
            // ready.
            RecAppManager.getInstance().scheduleRecApp(rapp, new RecAppCallback(PlayerPresenter.this));
        }
    }

    @Override
    public void setUpdateCallback(CompleteCallback callback) {
        if (isViewAttached()) {
            ChannelManager.getInstance().setSwitchListener(callback);
        }
    }

    @Override
    public void playChannelById(String pid) {
        if (isViewAttached()) {
            // An empty or null pid falls back to the start channel saved in preferences, or to ""
            // when none is saved.
            String channelId = TextUtils.isEmpty(pid) ? ConfigUtils.getInstance()
                    .getString("SHARED_PREFS_KEY_STARTCHANNEL", "") : pid;
            getView().hideTimeShift();
            getView().hideBackPlay();
            urlSwitched = false;
            ChannelManager.getInstance().setCurrentChannelById(channelId);
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void retryAfter(long delayMs) {
        handler.removeMessages(1);
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        // On the last URL with auto retry off, the retry waits a fixed 2000 ms instead of delayMs.
        boolean lastUrl = getCurrentChannel() != null && getCurrentChannel().getUrlIndex()
                == getCurrentChannel().getUrls().size() - 1 && !autoRetry;
        // For example, with 3 URLs, index 2 and autoRetry false, the delay is 2000. At index 1, or
        // with autoRetry true, delayMs is used as given.
        long delay = lastUrl ? 2000 : delayMs;
        scheduleRetry(delay, autoRetry);
    }

    @Override
    public void reportEvent(String opType, int runtime, long uptime, int picNum) {
        if (isViewAttached()) {
            ChannelManager.getInstance().reportPlay(opType, runtime, uptime, picNum);
        }
    }

    /**
     * For cancel to find the alarm, the request code and the intent's component must equal those
     * used in addAppointment. Extras take no part in PendingIntent matching.
     */
    @Override
    public void cancelAppointment(String channelId, long time) {
        if (isViewAttached()) {
            Intent intent = new Intent(App.appContext, AppointmentReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(App.appContext, (int) time, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getView().getContext()
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // The stored row is deleted even when no matching alarm was pending.
            DBManager.getInstance().deleteAppointment(channelId, time);
        }
    }

    @Override
    public void loadEpgForChannel(String first, String second, ResultCallback callback) {
        if (isViewAttached()) {
            ChannelManager.getInstance().loadProgramInfo(first, second, callback);
        }
    }

    @Override
    public void addAppointment(String channelId, String epgType, String epgTitle, String cname, long time) {
        if (isViewAttached()) {
            Intent intent = new Intent(App.appContext, AppointmentReceiver.class);
            // The extra keyed "cname" carries epgType. The cname argument goes only into the
            // database row.
            intent.putExtra("cid", channelId);
            intent.putExtra("cname", epgType);
            intent.putExtra("ctitle", epgTitle);
            // (int) time keeps the low 32 bits of the seconds value, the same request code
            // cancelAppointment derives. With FLAG_UPDATE_CURRENT, a second booking at the same
            // time reuses the PendingIntent with the new extras, and the new alarm replaces the
            // earlier one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(App.appContext, (int) time, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) App.appContext.getSystemService(Context.ALARM_SERVICE);
            // time is in seconds
            if (Build.VERSION.SDK_INT >= 23) {
                // API 23 and up uses setExactAndAllowWhileIdle so the alarm fires during Doze. API
                // 19 to 22 need setExact because set became inexact on 19. Before 19, set is
                // exact. The alarm time is time * 1000, in milliseconds since the epoch.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time * 1000, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time * 1000, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time * 1000, pendingIntent);
            }
            // Stored after the alarm is set. cancelAppointment deletes the same (channelId, time) row.
            DBManager.getInstance().insertAppointment(channelId, epgType, cname, time);
        }
    }

    @Override
    public void playBack(Channel channel, String url, long stime, long etime) {
        if (isViewAttached()) {
            Logger.info("onPlayBack channle=" + channel.getTitle());
            handler.removeMessages(1);
            getView().hideTimeShift();
            ChannelManager.getInstance().playSyurlChannel(channel, playbackListener,
                    url, stime, etime);
        }
    }

    @Override
    public void setBroadtimes(List<Broadtime> broadtimes) {
        if (isViewAttached()) {
            ChannelManager.getInstance().setBroadtimes(broadtimes);
        }
    }

    @Override
    public void nextChannel(boolean replay) {
        if (isViewAttached()) {
            if (replay) {
                getView().hideTimeShift();
                getView().hideBackPlay();
                urlSwitched = false;
                handler.removeMessages(1);
                ChannelManager.getInstance().playChannel(playerListener);
            } else {
                ChannelManager.getInstance().selectNextChannel();
            }
            cancelStallWatch();
        }
    }

    @Override
    public void showLoginState(boolean user, String names) {
        oldUser = user;
        userId = names;
    }

    @Override
    public void playTimeShift(int index) {
        if (isViewAttached() && getCurrentChannel() != null) {
            handler.removeMessages(1);
            getView().hideBackPlay();
            ChannelManager.getInstance().playTimeShift(timeShiftListener, index);
        }
    }

    @Override
    public void applySettings(boolean vip, boolean login, boolean trial) {
        if (isViewAttached()) {
            loginUser = login;
            vipUser = vip;
            trialUser = trial;
            ChannelManager.getInstance().setVipUser(vip);
            // Both arguments come from the view: its config and its current channel, not
            // ChannelManager's.
            ChannelManager.getInstance().updateConfig(getView().clearCache(),
                    getView().getCurrentChannel());
        }
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return isViewAttached() ? getView().clearCache() : null;
    }

    @Override
    public List<Channel> getChannelsByCategory(int catId) {
        return isViewAttached() ? ChannelManager.getInstance().getChannelsByType(catId) : null;
    }

    @Override
    public void addFavorite(Channel channel) {
        if (isViewAttached()) {
            ChannelManager.getInstance().addFavorite(channel);
        }
    }

    @Override
    public void saveCategories(List<Categoty> category) {
        if (isViewAttached()) {
            ChannelManager.getInstance().saveCategoryStates(category);
        }
    }

    @Override
    public void previousChannel(boolean replay) {
        if (isViewAttached()) {
            if (replay) {
                getView().hideTimeShift();
                getView().hideBackPlay();
                urlSwitched = false;
                handler.removeMessages(1);
                ChannelManager.getInstance().playChannel(playerListener);
            } else {
                ChannelManager.getInstance().selectPrevChannel();
            }
            cancelStallWatch();
        }
    }

    @Override
    public boolean isFavorite(String channelId) {
        return isViewAttached() && DBManager.getInstance().isFavoriteChannel(channelId);
    }

    @Override
    public List<Categoty> getCategoriesByType(int typeId) {
        return isViewAttached() ? ChannelManager.getInstance().getCategoriesByPtype(typeId) : null;
    }

    @Override
    public void updateChannels(List<Channel> channels) {
        if (isViewAttached()) {
            ChannelManager.getInstance().saveCustomChannels(channels);
        }
    }

    /**
     * Before the URL switch, false sets urlSwitched and true clears it.
     */
    @Override
    public void playNextUrl(boolean newValue) {
        if (isViewAttached()) {
            getView().hideTimeShift();
            getView().hideBackPlay();
            if (!newValue) {
                urlSwitched = true;
            } else {
                urlSwitched = false;
            }
            ChannelManager.getInstance().switchUrl(newValue);
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void setAutoPlay(boolean newValue) {
        if (isViewAttached() && newValue) {
            getView().showDefaultsRestored();
        }
    }

    @Override
    public List<AppointmentInfo> getAppointments(String channelId) {
        return isViewAttached() ? DBManager.getInstance().rawQueryAppointment(channelId) : null;
    }

    @Override
    public void setProvince(String province) {
        if (isViewAttached()) {
            ConfigUtils.getInstance().put("sk_set_province", province);
            ChannelManager.getInstance().reloadData();
        }
    }

    @Override
    public void setCategoryName(String city) {
        Logger.debug("onCheckUser isLoginUser:" + loginUser + "  isOldUser:" + oldUser);
        if (isViewAttached()) {
            if (!TextUtils.isEmpty(city)) {
                int showMode = 0;
                ConfigInfo result = getView().clearCache();
                if (result != null) {
                    String val = result.getVerify();
                    if (!TextUtils.isEmpty(val)) {
                        try {
                            JSONObject object = new JSONObject(CryptoUtil.getInstance().decrypt(val, App.jniValue2));
                            if (object != null) {
                                showMode = object.optInt("time");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Logger.info("account=" + city);
                LoginManager.getInstance().login(city, new LoginMessenger(PlayerPresenter.this, showMode));
            } else {
                if (!loginUser) {
                    getView().showLoginState(oldUser, userId);
                }
            }
        }
    }

    @Override
    public void playUrlIndex(int newValue) {
        if (isViewAttached()) {
            getView().hideTimeShift();
            getView().hideBackPlay();
            urlSwitched = true;
            ChannelManager.getInstance().setUrlIndex(newValue);
            handler.removeMessages(1);
            ChannelManager.getInstance().playChannel(playerListener);
            cancelStallWatch();
        }
    }

    @Override
    public void searchChannels(String pid) {
        if (channelListTimer != null) {
            channelListTimer.cancel();
            channelListTimer = null;
        }
        if (isViewAttached()) {
            List<Channel> searchChannels = ChannelManager
                    .getInstance().searchChannels(pid);
            StringBuffer buffer = new StringBuffer();
            if (searchChannels != null && searchChannels.size() > 0) {
                for (Channel channel : searchChannels) {
                    buffer.append(channel.getNum()).append(" ").append(channel.getTitle()).append("\n");
                }
                getView().showSearchResult(buffer.toString());
            } else {
                getView().showSearchResult("无此频道");
            }
            if (channelListTimer == null) {
                channelListTimer = new ChannelPlayTimer(PlayerPresenter.this, 2000,
                        1000, searchChannels).start();
            }
        }
    }

    @Override
    public void switchPlayer() {
        handler.removeMessages(8);
        handler.sendEmptyMessageDelayed(8, 1000L);
    }

    /**
     * Same 1 s debounce as switchPlayer, for message 9.
     */
    @Override
    public void applyAspectRatio() {
        handler.removeMessages(9);
        handler.sendEmptyMessageDelayed(9, 1000L);
    }

    @Override
    public boolean hasTimeShift() {
        return isViewAttached() && ChannelManager.getInstance().hasSyurls();
    }

    @Override
    public void selectCategory(int days) {
        if (isViewAttached()) {
            MsgInfo info = new MsgInfo();
            info.setShowTm(5000);
            info.setText("您购买的电视直播服务还有" + days + "天到期。");
            getView().showMessage(info);
        }
    }

    @Override
    public List<Categoty> getCategories() {
        return isViewAttached() ? ChannelManager.getInstance().getMainCategories() : null;
    }

    @Override
    public Categoty getCurrentCategory() {
        return isViewAttached() ? ChannelManager.getInstance().getChildCategory() : null;
    }

    @Override
    public void showTimeShiftEnded() {
        if (isViewAttached()) {
            Toast.makeText(getView().getActivity(), "频道时移内容已结束！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void stopStallPoll() {
        handler.removeMessages(1);
    }

    @Override
    public void showCategoryManager() {
        if (isViewAttached()) {
            getView().showCategoryManager();
        }
    }

    @Override
    public void restartApp() {
        if (isViewAttached()) {
            getView().restartApp();
        }
    }

    @Override
    public void clearCustomChannels() {
        if (isViewAttached()) {
            ChannelManager.getInstance().clearCustomChannels();
        }
    }

    @Override
    public void exit() {
        if (isViewAttached()) {
            getView().exit();
        }
    }

    @Override
    public void stopPlugins() {
        // Stops both the plugin and p2p in ChannelManager, in that order.
        if (isViewAttached()) {
            ChannelManager.getInstance().stopPlugin();
            ChannelManager.getInstance().stopP2p();
        }
    }

    @Override
    public Mvideo getCurrentVideo() {
        return isViewAttached() ? ChannelManager.getInstance().getCurrentVideo() : null;
    }

    @Override
    public void hideBackPlay() {
        if (isViewAttached()) {
            getView().hideBackPlay();
        }
    }

    @Override
    public void showBackPlayEnded() {
        if (isViewAttached()) {
            Toast.makeText(getView().getActivity(), "当前回看内容已结束！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void destroyBackPlay() {
        if (isViewAttached()) {
            getView().destroyBackPlay();
        }
    }

    @Override
    public void exitApp() {
        if (isViewAttached()) {
            ChannelManager.getInstance().reloadData();
            Toast.makeText(getView().getContext(), "分享频道创建成功，请在频道列表中查看", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public List<Categoty> getAllCategories() {
        return isViewAttached() ? ChannelManager.getInstance().getCategories() : null;
    }

    /**
     * These positions return 0 with no view, which cannot be told apart from the first position.
     */
    @Override
    public int getMainCategoryPos() {
        return isViewAttached() ? ChannelManager.getInstance().getMainCategoryPos() : 0;
    }

    @Override
    public int getChildCategoryPos() {
        return isViewAttached() ? ChannelManager.getInstance().getChildCategoryPos() : 0;
    }

    @Override
    public int getCurrentChannelPos() {
        return isViewAttached() ? ChannelManager.getInstance().getCurrentChannelPos() : 0;
    }
}
