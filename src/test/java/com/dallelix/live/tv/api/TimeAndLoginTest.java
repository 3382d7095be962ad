/*
 * Checks TimeManager's chain of time hosts, each set up or failed through a system property, and
 * LoginManager's region check, refusal messages and stored settings.
 */
package com.dallelix.live.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimeAndLoginTest {

    /**
     * Order matters: time() applies the i-th fault to the i-th host, and the chain asks the hosts
     * in this order.
     */
    private static final String[] TIME_HOSTS = {"api.m.taobao.com", "g3.letv.com", "clock.backend.example"};

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        for (String host : TIME_HOSTS) {
            System.clearProperty("standin.fault." + host);
        }
    }

    /** The time the chain gives with the time services set to these faults ("" = up). */
    private static String time(String... faults) throws InterruptedException {
        // A fault of "" leaves a host up; "down" and "garbled" make it fail in the two ways tried
        // below, and each property stays set until tearDown clears it.
        for (int i = 0; i < faults.length; i++) {
            System.setProperty("standin.fault." + TIME_HOSTS[i], faults[i]);
        }
        Recorder recorder = new Recorder();
        TimeManager.getInstance().fetchTaobaoTime(false, recorder);
        String time = recorder.next().substring("onTime ".length());
        // A 10-digit answer is in seconds and is scaled to milliseconds before the one-minute
        // check against the device clock; the raw string is returned so callers can tell the two
        // forms apart by length.
        long millis = time.length() == 10 ? Long.parseLong(time) * 1000 : Long.parseLong(time);
        assertTrue(time, Math.abs(System.currentTimeMillis() - millis) < 60000);
        return time;
    }

    @Test
    public void timeComesFromTheFirstServiceThatAnswers() throws Exception {
        assertEquals(13, time("", "", "").length());
        // Taobao answers in milliseconds, the next two in seconds; the device clock in milliseconds.
        assertEquals(10, time("down", "", "down").length());
        assertEquals(10, time("garbled", "down", "").length());
        assertEquals(13, time("down", "garbled", "down").length());
    }

    @Test
    public void loginRunsTheRegionCheckAndTheRefusalIsReported() throws Exception {
        Recorder recorder = new Recorder();
        // With "all" a login is required: the refusal comes back as type 0, the region code CN and
        // the need-login flag are stored, and no account is saved.
        LoginManager.getInstance().loginIfRequired("all", true, recorder);
        assertEquals("onLoginResult 0 false 账号未开通", recorder.next());
        assertEquals("CN", ConfigUtils.getInstance().getString("sk_userseas_code", ""));
        assertTrue(ConfigUtils.getInstance().getBoolean("sk_need_login", false));
        assertEquals("", ConfigUtils.getInstance().getString("sk_online_user_account", ""));
        assertEquals("", LoginManager.getInstance().getSavedAccount());

        LoginManager.getInstance().checkAuth("token", recorder);
        assertEquals("onLoginResult 0 false 设备未授权", recorder.next());

        // Inside China with no login required the app itself tells that the channel is paid.
        LoginManager.getInstance().loginIfRequired("none", true, recorder);
        // Type 1 carries the paid-channel message here; the flag is cleared, and no other callback
        // follows within 200 ms.
        assertEquals("onLoginResult 1 false 此频道为收费频道，请购买后观看！", recorder.next());
        assertFalse(ConfigUtils.getInstance().getBoolean("sk_need_login", true));
        Thread.sleep(200);
        assertTrue(recorder.events.toString(), recorder.events.isEmpty());
    }
}
