/*
 * Collects every callback of the api classes as text in a thread-safe queue, so tests can wait for
 * them and compare them in order. Each callback method formats its name and arguments through
 * record; those that carry a result object store it in value first, through keep. Tests block on
 * next or await for the following event, and the static helpers fetch the channel list into the DB
 * and empty the fetched tables again.
 */
package com.dallelix.live.tv.api;

import static org.junit.Assert.assertNotNull;

import com.dallelix.live.tv.CompleteCallback;
import com.dallelix.live.tv.ConfigCallback;
import com.dallelix.live.tv.ControlView;
import com.dallelix.live.tv.CrInfoCallback;
import com.dallelix.live.tv.EpgCallback;
import com.dallelix.live.tv.LoadingListener;
import com.dallelix.live.tv.PlaybackView;
import com.dallelix.live.tv.PlayerView;
import com.dallelix.live.tv.ResultCallback;
import com.dallelix.live.tv.OnUpdateListener;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.ShopChannel;
import com.dallelix.live.tv.data.bean.UpdateInfo;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: every callback of the api classes, recorded in order as "name arg arg...", with the last
 * object handed over in value.
 */
class Recorder implements PlayerView, PlaybackView, ControlView, EpgCallback, ResultCallback, CompleteCallback,
        OnUpdateListener, ConfigCallback, CrInfoCallback, LoadingListener, LoginListener, TimeListener {

    /**
     * A blocking queue because callbacks may come from other threads; tests also check that it is
     * still empty after a pause to show that nothing further was called.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * volatile so the test thread sees an object written by a callback thread; each kept callback
     * overwrites it, so it has to be read right after awaiting the matching event.
     */
    volatile Object value;

    /** The next callback (waits up to 15 s). */
    String next() throws InterruptedException {
        // poll returns null after 15 s, which the assertion turns into a failure.
        String event = events.poll(15, TimeUnit.SECONDS);
        assertNotNull("no callback came", event);
        return event;
    }

    /** The next callback whose name is name, skipping others. */
    String await(String name) throws InterruptedException {
        String event;
        do {
            event = next();
        } while (!event.equals(name) && !event.startsWith(name + " "));
        return event;
    }

    /** Fetches the stand-in's channel list into the DB and returns its copyright info. */
    static CrInfo fetchChannelList() throws InterruptedException {
        Recorder recorder = new Recorder();
        RemoteConfigManager.getInstance().fetchChannels(recorder);
        CrInfo crInfo = null;
        // Exactly two callbacks are expected, onSuccess and onCrLoaded, in either order; anything
        // else fails, and null is returned only if onSuccess comes twice.
        for (int i = 0; i < 2; i++) {
            String event = recorder.next();
            if (event.startsWith("onCrLoaded")) {
                crInfo = (CrInfo) recorder.value;
            } else if (!event.equals("onSuccess")) {
                throw new AssertionError(event);
            }
        }
        return crInfo;
    }

    /** Leaves the DB's fetched tables empty, as other tests expect them. */
    static void clearFetchedData() {
        // Both tables are replaced with empty lists rather than deleted row by row.
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
        DBManager.getInstance().replaceShopChannels(new ArrayList<ShopChannel>());
    }

    private void record(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Parts are joined with single spaces through StringBuilder.append(Object), so a null
            // part reads "null": startPlayback(url, false, false, null) becomes "startPlayback
            // <url> false false null".
            sb.append(sb.length() == 0 ? "" : " ").append(part);
        }
        events.add(sb.toString());
    }

    private void keep(String name, Object object) {
        // value is set before the event is queued, so a test woken by this event already sees the
        // object.
        value = object;
        record(name);
    }

    @Override public void showLoading() { record("showLoading"); }
    @Override public void showProgress(int progress) { record("showProgress", progress); }
    @Override public void showTitle(String title) { record("showTitle", title); }
    @Override public void showChannelInfo(String sale, String image) { record("showChannelInfo", sale, image); }
    @Override public void startPlayback(String url, boolean vip, boolean abroadTry, Mvideo video) { record("startPlayback", url, vip, abroadTry, video); }
    @Override public void hideLoading() { record("hideLoading"); }
    @Override public void hideControls() { record("hideControls"); }
    @Override public void showControls() { record("showControls"); }
    @Override public void checkMediaType(String url) { record("checkMediaType", url); }
    @Override public void showBuffering() { record("showBuffering"); }
    @Override public void showChannel(String url, boolean vip, boolean abroadTry, String no, long begin, long end) { record("showChannel", url, vip, abroadTry, no, begin, end); }
    @Override public void setProgress(int progress) { record("setProgress", progress); }
    @Override public void hidePanel() { record("hidePanel"); }
    @Override public void showOverlay() { record("showOverlay"); }
    @Override public void showPrompt(String url, boolean vip, boolean abroadTry) { record("showPrompt", url, vip, abroadTry); }
    @Override public void setVolumeLevel(int level) { record("setVolumeLevel", level); }
    @Override public void hideOverlay() { record("hideOverlay"); }
    @Override public void onEpgLoaded(ChannelEpgInfo info) { keep("onEpgLoaded", info); }
    @Override public void onResult(String result) { keep("onResult", result); }
    @Override public void onComplete() { record("onComplete"); }
    @Override public void onUpdateAvailable(UpdateInfo info) { keep("onUpdateAvailable", info); }
    @Override public void onConfigLoaded(ConfigInfo info) { keep("onConfigLoaded", info); }
    @Override public void onConfigError() { record("onConfigError"); }
    @Override public void onCrLoaded(CrInfo info) { keep("onCrLoaded", info); }
    @Override public void onCrError() { record("onCrError"); }
    @Override public void onSuccess() { record("onSuccess"); }
    @Override public void onFailure() { record("onFailure"); }
    @Override public void onLoginSuccess(String token) { record("onLoginSuccess", token); }
    @Override public void onCheckFailed(int days, String token) { record("onCheckFailed", days, token); }
    @Override public void onLoginResult(int type, boolean oldUser, String msg) { record("onLoginResult", type, oldUser, msg); }
    @Override public void onRequestFailed() { record("onRequestFailed"); }
    @Override public void onTime(String time) { record("onTime", time); }
}
