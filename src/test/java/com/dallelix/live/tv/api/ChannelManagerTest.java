package com.dallelix.live.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.data.bean.Broadtime;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.utils.JsonUtil;
import com.dallelix.live.tv.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    /**
     * Rebuilt in setUp for every test, so the current channel and source index do not carry over
     * in memory; only what the manager saves, such as the recorded source, outlives an instance.
     */
    private ChannelManager manager;

    @After
    public void tearDown() {
        // Empties the fetched channel and shop tables so that other test classes, which expect
        // them empty, are not affected by this class's fetch.
        Recorder.clearFetchedData();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The fetch comes before the singleton is rebuilt, because the assertions below expect the
        // fetched channels (cctv1, cctv2, abroad and the rest) to be listed.
        Recorder.fetchChannelList();
        // Clearing the static instance forces getInstance to construct a new manager instead of
        // returning the one from an earlier test.
        ChannelManager.instance = null;
        manager = ChannelManager.getInstance();
        manager.updateConfig(null, null);
    }

    private String current() {
        return manager.getCurrentChannel().getId();
    }

    private static String hhmm(long millis) {
        // Formats an instant as hours and minutes in the JVM's default time zone, the form a
        // Broadtime window uses; an instant at 14:07 gives "14:07".
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static Broadtime blackout(String cid, List<String> prov, List<String> channel, long from, long to, int ver) {
        Broadtime broadtime = new Broadtime();
        broadtime.setCid(cid);
        broadtime.setProv(prov);
        broadtime.setChannel(channel);
        // A single "start-end" entry is built from the two instants, so a window from now - hour
        // to now + hour, taken at 14:07, gives "13:07-15:07".
        broadtime.setTimes(Arrays.asList(hhmm(from) + "-" + hhmm(to)));
        broadtime.setVer(ver);
        return broadtime;
    }

    @Test
    public void channelsWrapAndSourcesSwitch() throws Exception {
        manager.setCurrentChannelById("abroad");
        // abroad is the last channel of the list and cctv1 the first, so stepping forward from
        // abroad wraps round to cctv1, and stepping back wraps back to abroad.
        manager.selectNextChannel();
        assertEquals("cctv1", current());
        manager.selectPrevChannel();
        assertEquals("abroad", current());

        Recorder recorder = new Recorder();
        manager.setSwitchListener(recorder);
        manager.setCurrentChannelById("cctv1");
        // cctv1 has two sources: manual switching goes from 0 to 1 and then wraps back to 0
        // instead of leaving the channel.
        manager.switchUrl(false);
        assertEquals(1, manager.getCurrentChannel().getUrlIndex());
        manager.switchUrl(false);
        assertEquals(0, manager.getCurrentChannel().getUrlIndex());
        // Manual switching (false) calls no method of the switch listener, as the empty queue
        // shows.
        assertTrue(recorder.events.isEmpty());
        // Stepping back from source 0 wraps round to the last source, index 1.
        manager.switchPrevUrl();
        assertEquals(1, manager.getCurrentChannel().getUrlIndex());
        // The source in use is recorded, and a new start plays it again (then the first one is recorded back).
        manager.saveRecordUrl();
        // Only the static instance is cleared; manager still refers to the old object, which is
        // used again below.
        ChannelManager.instance = null;
        ChannelManager restarted = ChannelManager.getInstance();
        restarted.updateConfig(null, null);
        restarted.setCurrentChannelById("cctv1");
        assertEquals(1, restarted.getCurrentChannel().getUrlIndex());
        restarted.switchUrl(false);
        restarted.saveRecordUrl();
        // Automatic switching past the last source moves on to the next channel.
        manager.switchUrl(true);
        assertEquals("cctv2", current());
        assertEquals("onComplete", recorder.next());
    }

    @Test
    public void favouritesCategoryStatesAndCustomChannels() throws Exception {
        // Type 1 lists cctv1, cctv2, cctv5 and cctv5p in that order, so index 1 is cctv2.
        Channel cctv2 = manager.getChannelsByType(1).get(1);
        manager.addFavorite(cctv2);
        // Type 0 is the favourites list, which is empty in a fresh setup.
        assertEquals("cctv2", manager.getChannelsByType(0).get(0).getId());
        manager.removeFavorite(cctv2);
        assertTrue(manager.getChannelsByType(0).isEmpty());

        List<Categoty> categoties = manager.getCategories();
        // Closing the category at index 1 and saving only that entry removes it from the main
        // categories, so "地方" moves up to position 1 and the type 2 channels come back empty.
        categoties.get(1).setClosed(true);
        manager.saveCategoryStates(new ArrayList<>(categoties.subList(1, 2)));
        assertEquals("地方", manager.getMainCategories().get(1).getTitle());
        assertTrue(manager.getChannelsByType(2).isEmpty());
        categoties.get(1).setClosed(false);
        manager.saveCategoryStates(new ArrayList<>(categoties.subList(1, 2)));
        assertEquals("卫视", manager.getMainCategories().get(1).getTitle());

        Channel custom = new Channel();
        custom.setId("u1");
        custom.setTitle("家庭录像");
        custom.setUrls(Arrays.asList("http://tvlive.tvapp.example/streams/home.m3u8"));
        // Saving a custom channel puts the "自定义" category at position 1 and lists its channels
        // under type 9000.
        manager.saveCustomChannels(new ArrayList<>(Arrays.asList(custom)));
        assertEquals("自定义", manager.getMainCategories().get(1).getTitle());
        manager.setCurrentChannel(manager.getChannelsByType(9000).get(0));
        Recorder recorder = new Recorder();
        // A custom channel's URL is stored unencoded and reaches checkMediaType exactly as it was
        // given.
        manager.playChannel(recorder);
        assertEquals("checkMediaType http://tvlive.tvapp.example/streams/home.m3u8", recorder.await("checkMediaType"));
        // Clearing removes both the channels and their category, so position 1 is "卫视" again.
        manager.clearCustomChannels();
        assertTrue(manager.getChannelsByType(9000).isEmpty());
        assertEquals("卫视", manager.getMainCategories().get(1).getTitle());
    }

    @Test
    public void copyrightWindowsBlackOutTheirChannelOnlyWhereAndWhenTheyApply() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        List<String> all = Arrays.asList("All");
        manager.setCurrentChannelById("cctv5");
        // This window applies to province "11-北京" and channel "tvbox", which the setup matches,
        // and runs from one hour ago to one hour ahead.
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", Arrays.asList("11-北京"), Arrays.asList("tvbox"), now - hour, now + hour, 0)));
        // With 0 the window is checked against the current time, which lies inside it; an instant
        // three hours back lies outside.
        assertTrue(manager.isBlackedOut(0));
        assertFalse(manager.isBlackedOut(now - 3 * hour));
        Recorder recorder = new Recorder();
        manager.playChannel(recorder);
        // Playback of the blacked-out channel stops after the loading steps: no startPlayback or
        // any other callback follows within 200 ms.
        assertEquals("showLoading", recorder.next());
        assertEquals("showProgress 1", recorder.next());
        Thread.sleep(200);
        assertTrue(recorder.events.toString(), recorder.events.isEmpty());

        // A window for another province, for another channel name, with ver 1, or starting an hour
        // ahead does not black the channel out; only "All" for both lists, ver 0 and a span
        // covering now does.
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", Arrays.asList("43-湖南"), all, now - hour, now + hour, 0)));
        assertFalse(manager.isBlackedOut(0));
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", all, Arrays.asList("shafa"), now - hour, now + hour, 0)));
        assertFalse(manager.isBlackedOut(0));
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", all, all, now - hour, now + hour, 1)));
        assertFalse(manager.isBlackedOut(0));
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", all, all, now + hour, now + 2 * hour, 0)));
        assertFalse(manager.isBlackedOut(0));
        manager.setBroadtimes(Arrays.asList(blackout("cctv5", all, all, now - hour, now + hour, 0)));
        assertTrue(manager.isBlackedOut(0));
        // A VIP user is exempt even from a window that applies.
        manager.setVipUser(true);
        assertFalse(manager.isBlackedOut(0));
    }

    @Test
    public void anOlderVersionOrAWrongMd5IsIgnored() throws Exception {
        // The md5 is computed the way the check receives it: the update file's bytes decoded as
        // UTF-8 text and hashed with Md5Utils.
        String md5 = Md5Utils.md5(new String(Files.readAllBytes(Paths.get("stubs/data/app/update.apk")), StandardCharsets.UTF_8));
        Recorder recorder = new Recorder();
        // verCode 1 carries the matching md5 and verCode 2 a wrong one; neither may reach
        // onUpdateAvailable, and the half-second wait gives a late callback time to arrive.
        manager.checkUpdate(update(1, md5), recorder);
        manager.checkUpdate(update(2, "00000000000000000000000000000000"), recorder);
        Thread.sleep(500);
        assertTrue(recorder.events.toString(), recorder.events.isEmpty());
    }

    private static UpdateInfo update(int verCode, String md5) {
        // Builds the update info through JsonUtil from JSON text with only verCode, md5 and apkUrl
        // set.
        return JsonUtil.fromJson("{\"verCode\":" + verCode + ",\"md5\":\"" + md5
                + "\",\"apkUrl\":\"http://tvlive.tvapp.example/update/aishi.apk\"}", UpdateInfo.class);
    }
}
