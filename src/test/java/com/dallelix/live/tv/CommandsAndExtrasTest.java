/*
 * Robolectric tests on a landscape TV screen of commands from outside the app, the extras a
 * configuration brings, and special channels. The first test starts CoreService from the queue of
 * started services and sends it real HTTP requests. phone() then runs each KeyEventService start
 * that has a keyWord extra, because Robolectric only records service starts and never runs them.
 * The second test selects its configuration through the standin.config property, and the third
 * tunes channels by digit keys. tearDown resets the config keys, the property, the channel list
 * and the custom channels, so each test sees the state Tv.boot() leaves.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallelix.andserver.client.CoreService;
import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.service.KeyEventService;
import com.dallelix.live.tv.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Commands from outside the app (a phone through the local server), and what the config and channels bring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CommandsAndExtrasTest {

    /**
     * MIME type that the install intents are checked against.
     */
    private static final String APK = "application/vnd.android.package-archive";

    private final Application app = RuntimeEnvironment.getApplication();
    private LiveActivity live;
    /**
     * Set only by the first test, when the live screen's start asks for CoreService; tearDown
     * destroys it only when it was set.
     */
    private ServiceController<CoreService> server;

    @Before
    public void setUp() throws Exception {
        Tv.boot();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.destroy();
        }
        // Blanking the message id and zeroing the last recommended-app time lets a later test
        // start as though neither had been offered yet.
        System.clearProperty("standin.config");
        ConfigUtils.getInstance().put("sk_dialog_msg_id", "");
        ConfigUtils.getInstance().put("sk_lastrecapptime", 0L);
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
        DBManager.getInstance().deleteCustomChannels();
    }

    /** A phone's request to the local server: the code of its answer. */
    private static int request(String method, String path, String body) throws Exception {
        // getResponseCode returns an error code such as 400 as a plain value rather than throwing,
        // so the refusal checks can compare it directly; the body is never read.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.SERVER_PORT + path).openConnection();
        connection.setRequestMethod(method);
        // A null body means nothing is written, which is how the GET key commands are sent.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection.getResponseCode();
    }

    /** A phone's request that the local server takes; the key service it starts runs, as the system would run it. */
    private void phone(String method, String path, String body) throws Exception {
        // The 200 check comes first, so a refused command fails here and never reaches the service
        // queue.
        assertEquals(200, request(method, path, body));
        // Each start with a keyWord extra gets its own KeyEventService, which is built, created
        // and started once. Any other queued start is taken off the queue and dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.hasExtra("keyWord")) {
                Robolectric.buildService(KeyEventService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void aPhonesKeysAndChannelListReachTheLiveScreen() throws Exception {
        live = Tv.startLive();
        // Draining the whole queue leaves it empty for phone(); only the first start that names
        // CoreService is run, and that opens the local server.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (server == null && CoreService.class.getName().equals(intent.getComponent().getClassName())) {
                server = Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 1);
            }
        }
        // The screen went away and came back before the commands.
        Tv.liveScreen.pause().stop().start().resume();
        // Each key command has to pass through KeyEventService to the live screen; waiting for the
        // next stream and then the previous one shows that both the server and the service acted.
        phone("GET", "/key?keyWord=next", null);
        Tv.waitForStream(live, "cctv2.m3u8");
        phone("GET", "/key?keyWord=prev", null);
        Tv.waitForStream(live, "cctv1.m3u8");
        // After 100 ms the typed number and its match are on screen; after the 2000 ms pause that
        // digit keys also use, the matching channel plays.
        phone("GET", "/key?keyWord=21", null);
        Tv.run(100);
        assertEquals("21: 21 湖南卫视", live.searchNumText.getText() + ": " + live.searchMoreText.getText().toString().trim());
        Tv.run(2000);
        Tv.waitForStream(live, "hunan.m3u8");

        // The body holds "title,url" lines. A valid upload shows the download layout at 100% and
        // hides it 100 ms later; the new channel lands in the category at index 1 and is listed
        // under category 9000.
        phone("POST", "/channels", "家庭影院,http://tvlive.tvapp.example/streams/home.ts\n");
        // Running one task at a time, for at most 100 tasks, catches the layout while it is still
        // visible; idling for a stretch of time would also run the task that hides it.
        for (int i = 0; i < 100 && live.downloadLayout.getVisibility() != View.VISIBLE; i++) {
            shadowMainLooper().runOneTask();
        }
        assertEquals(View.VISIBLE, live.downloadLayout.getVisibility());
        assertEquals("已上传：100%", live.downloadTitleText.getText().toString());
        Tv.run(100);
        assertEquals(View.GONE, live.downloadLayout.getVisibility());
        assertEquals("自定义", live.presenter.getCategories().get(1).getTitle());
        List<Channel> custom = live.presenter.getChannelsByCategory(9000);
        assertEquals(1, custom.size());
        assertEquals("家庭影院", custom.get(0).getTitle());

        // A list with a line that is not "title,url" is refused and adds nothing.
        assertEquals(400, request("POST", "/channels", "CCTV-1 http://tvlive.tvapp.example/streams/cctv1.ts\n"));
        // A comma alone is not enough: a second field that is no http address is refused too.
        assertEquals(400, request("POST", "/channels", "CCTV-1,cctv1.ts\n"));
        Tv.run(100);
        // The count stays at 1, so neither refused list added a channel.
        assertEquals(1, live.presenter.getChannelsByCategory(9000).size());
    }

    /**
     * Counts every MessageDialog shown since the test began, including closed ones, so a count of
     * 1 later on proves the message was not shown again.
     */
    private static int messages() {
        int messages = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages += dialog instanceof MessageDialog ? 1 : 0;
        }
        return messages;
    }

    /**
     * Takes the next started activity off the queue; null when nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theConfigsMessageUpdateAndRecommendedAppFollowTheStart() throws Exception {
        // Makes config-extras.json the configuration the start reads; it brings the update, the
        // message and the recommended app checked below.
        System.setProperty("standin.config", "config-extras.json");
        // An earlier download that does not match the update's md5 is fetched again.
        File update = new File(app.getFilesDir().getParentFile(), "files/new_fczb_update.apk");
        // The file sits where the update download goes; the six bytes written below cannot match
        // the update's md5, so the app has to fetch it again.
        update.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(update)) {
            out.write("broken".getBytes(StandardCharsets.UTF_8));
        }
        live = Tv.live(Tv.launch());
        // The start time is taken right after the launch, so the message's timing is measured from
        // the launch and not from the dialog steps.
        long started = SystemClock.uptimeMillis();
        Tv.runUntil("the update dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // By the time the dialog shows, the broken file has been replaced by a full download of
        // the same length as update.apk.
        assertEquals(new File("stubs/data/app/update.apk").length(), update.length());
        // The positive button closes the dialog and starts an ACTION_VIEW install of the
        // downloaded file.
        dialog.findViewById(R.id.btn_appoint_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertTrue(install.getData().toString().endsWith("/new_fczb_update.apk"));

        // Runs until 4900 ms after the launch, whatever the update steps took: if they took 1500
        // ms, this runs 3400 ms. No message shows yet; 200 ms later, at 5100 ms, it does.
        Tv.run(started + 4900 - SystemClock.uptimeMillis());
        assertEquals(0, messages());
        Tv.run(200);
        assertEquals(1, messages());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("　　春节期间部分节目调整，敬请留意。", ((TextView) message.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The message closes by itself within 8000 ms.
        Tv.run(8000);
        assertFalse(message.isShowing());

        // The recommended app's install follows the message, and sk_lastrecapptime is set to a
        // positive value recording when the app was offered.
        Tv.runUntil("the recommended app's install", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(nextStarted().getData().toString().endsWith("/com.example.karaoke.apk"));
        assertTrue(ConfigUtils.getInstance().getLong("sk_lastrecapptime", 0) > 0);

        // Back on the screen: the message was shown once and the app was offered for some days.
        Tv.liveScreen.pause().stop().start().resume();
        // 12000 ms is more than the message's 5 s delay and the offer's wait, yet the count stays
        // at 1 and no activity starts.
        Tv.run(12000);
        assertEquals(1, messages());
        assertNull(nextStarted());
    }

    /**
     * Presses the digits of a channel number, then waits out the 2000 ms pause after which the
     * number plays.
     */
    private static void tune(int... keys) throws InterruptedException {
        for (int key : keys) {
            Tv.press(key);
        }
        Tv.run(2000);
    }

    @Test
    public void copyrightShopAndAppChannels() throws Exception {
        live = Tv.startLive();
        // 广东珠江 is dark all day in 广东 (the stand-in's copyright windows).
        tune(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        Tv.runUntil("the blackout", 3000, () -> live.shopImage.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.copyright, shadowOf(live.shopImage.getDrawable()).getCreatedFromResId());
        assertEquals("该时段暂不提供节目内容", ShadowToast.getTextOfLatestToast());
        assertFalse(live.videoView.isPlaying());

        // Channel 301 plays its stream, and the test waits until both shop images have loaded.
        tune(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        Tv.waitForStream(live, "shop1.m3u8");
        Tv.runUntil("the shop's images", 5000, () -> live.shopImage.getDrawable() != null
                && live.epgSaleImage.getVisibility() == View.VISIBLE && live.epgSaleImage.getDrawable() != null);
        assertEquals(View.VISIBLE, live.shopImage.getVisibility());

        // Channel 901's app is not installed, so the app starts an install of its apk; the wait
        // allows up to 12000 ms for it.
        tune(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        Tv.runUntil("the app channel's app to install", 12000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(APK, install.getType());
        assertTrue(install.getData().toString().endsWith("/com.example.game.apk"));

        // Installed, the app opens instead and the live screen ends.
        PackageInfo game = new PackageInfo();
        // Registering the package with a launcher activity lets the package manager resolve a
        // launch intent for it, so the app sees it as installed.
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // With the app installed, tuning 901 again starts its main component and ends the live
        // screen.
        tune(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        Tv.runUntil("the app opens", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(main, nextStarted().getComponent());
        assertTrue(live.isFinishing());
    }
}
