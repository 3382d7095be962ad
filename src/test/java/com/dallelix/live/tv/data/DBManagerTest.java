package com.dallelix.live.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.data.bean.AppointmentInfo;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.utils.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final DBManager db = DBManager.getInstance();

    private static Channel channel(String id, int num, int ctype, String... urls) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setTitle("CCTV-" + num);
        channel.setNum(num);
        channel.setOrderno(num);
        channel.setCtype(ctype);
        channel.setUrls(Arrays.asList(urls));
        return channel;
    }

    @Test
    public void channelRowsWithCustomChannelsFavouritesAndTheRecordedSource() {
        CryptoUtil crypto = CryptoUtil.getInstance();
        String first = crypto.encode("http://s1/2");
        String second = crypto.encode("http://s2/2");
        db.insertChannels(new ArrayList<>(Arrays.asList(channel("c2", 2, 1, first, second),
                channel("c1", 1, 1, crypto.encode("http://s1/1")))), "channels");
        db.insertChannels(new ArrayList<>(Arrays.asList(channel("u1", 1, 1, "http://phone/u1"))), "custom");
        db.insertFavorite("c2", "CCTV-2");
        db.repalceRecordUrl("c2", second);

        List<Channel> channels = db.rawQueryChannels();
        assertEquals(4, channels.size());
        assertEquals("c1", channels.get(0).getId());
        assertEquals("c2", channels.get(1).getId());
        assertEquals(1, channels.get(1).getUrlIndex());
        assertEquals(9000, channels.get(2).getCtype());
        assertEquals(Arrays.asList("http://phone/u1"), channels.get(2).getUrls());
        assertEquals(0, channels.get(3).getCtype());
        assertEquals("c2", channels.get(3).getId());
        assertTrue(db.hasCustomCateogty());

        db.deleteCustomChannels();
        db.deleteFavorite("c2");
        assertFalse(db.hasCustomCateogty());
        assertFalse(db.isFavoriteChannel("c2"));
        assertEquals(2, db.rawQueryChannels().size());
    }

    @Test
    public void appointmentsAreStoredPerChannelAndDeletedByTime() {
        db.insertAppointment("c1", "新闻联播", "19:00", 2000L);
        db.insertAppointment("c1", "早间新闻", "07:00", 1000L);
        db.insertAppointment("c2", "电影", "20:00", 3000L);
        List<AppointmentInfo> list = db.rawQueryAppointment("c1");
        assertEquals(2, list.size());
        assertEquals(1000L, list.get(0).getStartTime());
        assertEquals("早间新闻", list.get(0).getName());

        db.deleteAppointment("c1", 1000L);
        assertEquals(1, db.rawQueryAppointment("c1").size());
        assertEquals(1, db.rawQueryAppointment("c2").size());
    }

    @Test
    public void categoriesCarryTheManagersClosedState() {
        db.replaceChannelList(Arrays.asList(category(5, "央视", 1), category(6, "卫视", 2)), new ArrayList<Channel>());
        db.repalceCategotyManager(6, 1);
        List<Categoty> categoties = db.rawQueryCategoties();
        assertEquals(2, categoties.size());
        assertFalse(categoties.get(0).isClosed());
        assertTrue(categoties.get(1).isClosed());
        db.repalceCategotyManager(6, 0);
        assertFalse(db.rawQueryCategoties().get(1).isClosed());
    }

    private static Categoty category(int keyword, String title, int orderno) {
        Categoty categoty = new Categoty();
        categoty.setKeyword(keyword);
        categoty.setTitle(title);
        categoty.setOrderno(orderno);
        categoty.setPtype(-1);
        return categoty;
    }
}
