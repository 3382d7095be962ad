/*
 * Checks RemoteConfigManager's fetches and how ChannelManager lists what they stored: an
 * unreadable config reaching its error listener, categories hidden by the config and by the
 * fetched data, the chosen province, search, and shop channels with their stream and images. Every
 * test resets the ChannelManager singleton first; tearDown clears the fault property and empties
 * the fetched tables.
 */
package com.dallelix.live.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /**
     * Set to "garbled", this system property makes the config fetch fail, as the first test shows;
     * tearDown clears it so other tests get normal answers.
     */
    private static final String BACKEND = "standin.fault.tvlive.tvapp.example";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ChannelManager.instance = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(BACKEND);
        Recorder.clearFetchedData();
    }

    /**
     * Map categories to titles and channels to ids in list order, so whole lists can be compared
     * with assertEquals.
     */
    private static List<String> titles(List<Categoty> categoties) {
        List<String> titles = new ArrayList<>();
        for (Categoty categoty : categoties) {
            titles.add(categoty.getTitle());
        }
        return titles;
    }

    private static List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(channel.getId());
        }
        return ids;
    }

    @Test
    public void anUnreadableConfigReachesItsErrorListener() throws Exception {
        Recorder recorder = new Recorder();
        System.setProperty(BACKEND, "garbled");
        RemoteConfigManager.getInstance().fetchRemoteConfig(recorder, recorder);
        assertEquals("onConfigError", recorder.next());
    }

    @Test
    public void channelListIsStoredAndListedWithHiddenCategoriesAndTheProvince() throws Exception {
        CrInfo crInfo = Recorder.fetchChannelList();
        ConfigInfo config = new ConfigInfo();
        // Category 9 is the abroad category here, which leaves getChannelsByType(9) empty.
        config.setAbroadCategoty(Arrays.asList(9));
        ConfigUtils.getInstance().put("sk_set_province", "广东");
        ConfigUtils.getInstance().put("sk_sharecode_id", -1999);
        ChannelManager manager = ChannelManager.getInstance();
        manager.updateConfig(config, crInfo);

        // 港澳 is hidden for this channel (tvbox) by kkds.json, 海外 by the config; 卫视 only for shafa.
        assertEquals(Arrays.asList("央视", "卫视", "地方", "电影", "购物", "广东", "分享"), titles(manager.getMainCategories()));
        // Ptype 3 lists the province categories other than the chosen one, so with 广东 chosen only
        // 北京 remains.
        assertEquals(Arrays.asList("北京"), titles(manager.getCategoriesByPtype(3)));
        assertEquals(Arrays.asList("cctv1", "cctv2", "cctv5", "cctv5p"), ids(manager.getChannelsByType(1)));
        assertTrue(manager.getChannelsByType(7).isEmpty());
        assertTrue(manager.getChannelsByType(9).isEmpty());

        ConfigUtils.getInstance().put("sk_set_province", "北京");
        // reloadData rebuilds the lists after the setting changes; the main list then shows 北京 and
        // ptype 3 shows 广东.
        manager.reloadData();
        assertEquals(Arrays.asList("央视", "卫视", "地方", "电影", "购物", "北京", "分享"), titles(manager.getMainCategories()));
        assertEquals(Arrays.asList("广东"), titles(manager.getCategoriesByPtype(3)));

        // Search returns matches in list order, and null rather than an empty list when nothing
        // matches.
        assertEquals(Arrays.asList("cctv5", "cctv5p", "share"), ids(manager.searchChannels("5")));
        assertEquals(Arrays.asList("hunan"), ids(manager.searchChannels("湖南")));
        assertEquals(Arrays.asList("cctv1"), ids(manager.searchChannels("央视1")));
        assertNull(manager.searchChannels("不存在"));
        // Sets the province back to 广东, the value this test began with.
        ConfigUtils.getInstance().put("sk_set_province", "广东");
    }

    @Test
    public void shopChannelsResolveToTheirStreamAndImages() throws Exception {
        Recorder.fetchChannelList();
        Recorder recorder = new Recorder();
        RemoteConfigManager.getInstance().fetchShopChannels(recorder);
        // fetchShopChannels reports onComplete and nothing else.
        assertEquals("onComplete", recorder.next());
        ChannelManager manager = ChannelManager.getInstance();
        manager.updateConfig(null, null);

        manager.setCurrentChannelById("shop1");
        manager.playChannel(recorder);
        // Playing a shop channel first shows its sale image and its logo, then checks the media
        // type of its stream.
        assertEquals("showChannelInfo http://tvlive.tvapp.example/shop/sale.png http://tvlive.tvapp.example/shop/logo.png",
                recorder.await("showChannelInfo"));
        assertEquals("checkMediaType http://tvlive.tvapp.example/streams/shop1.m3u8", recorder.await("checkMediaType"));
        manager.setCurrentChannelById("shop2");
        manager.playChannel(recorder);
        // shop2's stream keeps its "sys_" prefix here; IjkVideoView removes it and takes the
        // system player.
        assertEquals("checkMediaType sys_http://tvlive.tvapp.example/streams/shop2.m3u8", recorder.await("checkMediaType"));
        // getChannelImage takes the encoded form of the channel key and returns the logo URL.
        assertEquals("http://tvlive.tvapp.example/shop/logo.png", manager.getChannelImage(CryptoUtil.getInstance().encode("gwpd://1")));
        assertFalse(manager.getSpecialChannels().isEmpty());
    }
}
