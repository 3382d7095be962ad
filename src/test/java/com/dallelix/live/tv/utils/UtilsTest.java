/*
 * Checks how Channel filters its source URLs by the IPv6 device flag and the network type, using
 * URLs encoded with CryptoUtil.
 */
package com.dallelix.live.tv.utils;

import static org.junit.Assert.assertEquals;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final CryptoUtil crypto = CryptoUtil.getInstance();

    @After
    public void resetNetwork() {
        // App.deviceFlag and App.netType are static, so they are reset after each test.
        App.deviceFlag = false;
        App.netType = "";
    }

    @Test
    public void channelUrlsAreFilteredByIpv6FlagAndNetworkTag() {
        App.deviceFlag = false;
        App.netType = "";
        Channel channel = new Channel();
        channel.setUrls(Arrays.asList(crypto.encode("http://a/1"), crypto.encode("http://b/6$i6"),
                crypto.encode("http://c/w$WIFI"), crypto.encode("http://d/e$ETH"), "http://custom/plain"));
        // With the flag off and no network type, the "$i6" URL is dropped, the WIFI and ETH URLs
        // stay with their tag removed, and the unencoded URL passes unchanged.
        assertEquals(Arrays.asList(crypto.encode("http://a/1"), crypto.encode("http://c/w"),
                crypto.encode("http://d/e"), "http://custom/plain"), channel.getUrls());

        App.deviceFlag = true;
        App.netType = "wifi";
        Channel ipv6 = new Channel();
        ipv6.setSyurls(Arrays.asList(crypto.encode("http://b/6$i6"), crypto.encode("http://c/w$WIFI"),
                crypto.encode("http://d/e$ETH")));
        // With the flag on and netType "wifi", the "$i6" and WIFI URLs stay, untagged, and the ETH
        // one is dropped.
        assertEquals(Arrays.asList(crypto.encode("http://b/6"), crypto.encode("http://c/w")), ipv6.getSyurls());
    }
}
