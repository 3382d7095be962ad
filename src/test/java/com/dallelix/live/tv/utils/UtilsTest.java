package com.dallelix.live.tv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final CryptoUtil crypto = CryptoUtil.getInstance();

    @After
    public void resetNetwork() {
        App.deviceFlag = false;
        App.netType = "";
    }

    @Test
    public void channelUrlEncodingRoundTripsAndPlainTextDecodesToNull() {
        String encoded = crypto.encode("http://tv.example/live/1.m3u8");
        assertEquals("http://tv.example/live/1.m3u8", crypto.decode(encoded));
        assertEquals("http://tv.example/live/1.m3u8", crypto.decrypt(encoded));
        assertNull(crypto.decode("http://plain.example/custom.m3u8"));
    }

    @Test
    public void keyedCryptoPassesTextThroughWithEmptyKeyAndRoundTripsWithKey() throws Exception {
        assertEquals("{\"loginArea\":\"all\"}", crypto.decrypt("{\"loginArea\":\"all\"}", ""));
        assertEquals("1700000000", crypto.encrypt("1700000000", ""));
        assertEquals("text", AesUtil.decrypt(AesUtil.encrypt("text", ""), ""));

        String key = "0123456789abcdef";
        String secret = AesUtil.encrypt("{\"token\":\"t\"}", key);
        assertNotEquals("{\"token\":\"t\"}", secret);
        assertEquals("{\"token\":\"t\"}", AesUtil.decrypt(secret, key));
        assertEquals("1700000000", crypto.decrypt(crypto.encrypt("1700000000", key), key));
        // A failure never reaches the caller as null or an exception.
        assertEquals("", crypto.decrypt("not base64 !", key));
    }

    @Test
    public void channelUrlsAreFilteredByIpv6FlagAndNetworkTag() {
        App.deviceFlag = false;
        App.netType = "";
        Channel channel = new Channel();
        channel.setUrls(Arrays.asList(crypto.encode("http://a/1"), crypto.encode("http://b/6$i6"),
                crypto.encode("http://c/w$WIFI"), crypto.encode("http://d/e$ETH"), "http://custom/plain"));
        assertEquals(Arrays.asList(crypto.encode("http://a/1"), crypto.encode("http://c/w"),
                crypto.encode("http://d/e"), "http://custom/plain"), channel.getUrls());

        App.deviceFlag = true;
        App.netType = "wifi";
        Channel ipv6 = new Channel();
        ipv6.setSyurls(Arrays.asList(crypto.encode("http://b/6$i6"), crypto.encode("http://c/w$WIFI"),
                crypto.encode("http://d/e$ETH")));
        assertEquals(Arrays.asList(crypto.encode("http://b/6"), crypto.encode("http://c/w")), ipv6.getSyurls());
    }

    @Test
    public void dayWindowsIncludingOnesThatCrossMidnight() {
        assertTrue(DateUtils.isInRange("08:00", "12:00", at(9, 30)));
        assertFalse(DateUtils.isInRange("08:00", "12:00", at(12, 0)));
        assertTrue(DateUtils.isInRange("22:00", "02:00", at(23, 15)));
        assertTrue(DateUtils.isInRange("22:00", "02:00", at(1, 59)));
        assertFalse(DateUtils.isInRange("22:00", "02:00", at(12, 0)));
        assertFalse(DateUtils.isInRange("bad", "02:00", at(1, 0)));
    }

    @Test
    public void signInPeriodAndRemainingDays() {
        long now = at(12, 0);
        String start = new java.text.SimpleDateFormat(DateUtils.DATE_FORMAT).format(now - 86400000L);
        String end = new java.text.SimpleDateFormat(DateUtils.DATE_FORMAT).format(now + 36 * 3600000L);
        assertTrue(DateUtils.isInPeriod(start, end, now, DateUtils.DATE_FORMAT));
        assertFalse(DateUtils.isInPeriod(end, end, now, DateUtils.DATE_FORMAT));
        assertFalse(DateUtils.isInPeriod(start, "", now, DateUtils.DATE_FORMAT));
        assertEquals(2, DateUtils.getRemainingDays(end, now, DateUtils.DATE_FORMAT));
        assertEquals(0, DateUtils.getRemainingDays(start, now, DateUtils.DATE_FORMAT));
    }

    @Test
    public void configValuesReadBackUnderTheirType() {
        ConfigUtils config = ConfigUtils.getInstance();
        config.put("sk_sharecode_id", 12);
        config.put("sk_sharecode_check", false);
        config.put("sk_qq", "12345");
        config.put("sk_qq", (String) null);
        config.put("sk_price", "9.9");
        assertEquals(12, config.getInt("sk_sharecode_id", -1999));
        assertFalse(config.getBoolean("sk_sharecode_check", true));
        assertEquals("default", config.getString("sk_qq", "default"));
        assertEquals("9.9", config.getString("sk_price", ""));

        config.putBoolean("menu_auto_record", false);
        config.putBoolean("sk_bootstart", true);
        assertTrue(config.restoreDefaults());
        assertFalse(config.getBoolean("sk_bootstart", false));
    }

    @Test
    public void md5OfAFileIsCheckedIgnoringCase() throws Exception {
        File file = File.createTempFile("dex", ".jar");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertTrue(Md5Utils.checkMd5(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(Md5Utils.checkMd5(file.getPath(), "00000000000000000000000000000000"));
        assertFalse(Md5Utils.checkMd5(file.getPath() + ".missing", "900150983cd24fb0d6963f7d28e17f72"));
    }

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.JUNE, 1, hour, minute, 0);
        return calendar.getTimeInMillis();
    }
}
