/*
 * Robolectric tests of the login gate under another region, of program bookings with their alarms,
 * and of the start at boot. The region test selects its region file through the standin.region
 * property and then drives the login dialog's on-screen keyboard with keys. The booking test
 * books, cancels and rebooks through the program popup, then fires the scheduled PendingIntent
 * itself, first on the live screen and then off it. tearDown clears the property, puts back the
 * "CN" region code and empties the channel list.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The login gate, booked programs and their alarms, and the start at boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GateAndAlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Tv.boot();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.region");
        ConfigUtils.getInstance().put("sk_userseas_code", "CN");
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
    }


    /**
     * Reads the text that a login dialog shows.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_login_msg)).getText().toString();
    }

    @Test
    public void outsideChinaAVipChannelAsksForAnAccountAndTheRefusalIsShown() throws Exception {
        // Selects region-hk.json as the region the start reads.
        System.setProperty("standin.region", "region-hk.json");
        LiveActivity live = Tv.live(Tv.launch());
        // Without an account no channel plays there: the trial is refused too.
        Tv.runUntil("the login dialog", 20000, () -> live.isFullScreen());
        // The test takes isFullScreen turning true as the sign that the login dialog is up, and
        // BACK turning it false as the sign that it has closed. The first text covers both the
        // refused trial and the account state.
        assertEquals("该频道需要登录后观看\n试看已结束（用户ID：账号未开通）", message(live.payUserDialog));
        Tv.press(KeyEvent.KEYCODE_BACK);
        assertFalse(live.isFullScreen());

        // Channel 6 asks for a login with no trial, so the message has only the account line and
        // nothing plays.
        Tv.press(KeyEvent.KEYCODE_6);
        Tv.runUntil("the VIP channel's login dialog", 5000, () -> live.isFullScreen());
        LoginDialog dialog = live.payUserDialog;
        assertEquals("该频道需要登录后观看\n账号未开通", message(dialog));
        assertFalse(live.videoView.isPlaying());
        // The digits 8, 0 and 1 are typed, DEL removes the 1, and then 2 is typed, which gives
        // "802".
        for (int key : new int[]{KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_2}) {
            Tv.press(key);
        }
        assertEquals("802", dialog.inputEdit.getText().toString());
        GridView keyboard = dialog.findViewById(R.id.nkb_login);
        // Pressing down until position 9 of the keyboard grid and then right twice selects
        // position 11; the center key presses that key, which submits the sign-in.
        while (keyboard.getSelectedItemPosition() < 9) {
            Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(11, keyboard.getSelectedItemPosition());
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The answer brings a new dialog, so the wait compares it by identity against the one held
        // before.
        Tv.runUntil("the sign-in's answer", 5000, () -> live.payUserDialog != dialog && live.isFullScreen());
        assertEquals("该频道需要登录后观看\n账号未开通", message(live.payUserDialog));
        // A refused sign-in leaves loginUser false. sk_isPaidUser is read with true as its
        // default, so reading false proves that false was stored.
        assertFalse(((PlayerPresenter) live.presenter).loginUser);
        assertFalse(ConfigUtils.getInstance().getBoolean("sk_isPaidUser", true));
        assertFalse(live.videoView.isPlaying());
    }

    @Test
    public void aBookedProgramsAlarmOffersItsChannelInsideAndOutsideTheLiveScreen() throws Exception {
        LiveActivity live = Tv.startLive();
        // The center key opens the program popup. Six right presses reach tomorrow's date, one
        // more than the five that reach today in LiveScreenTest.
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        ProgramListPopup popup = (ProgramListPopup) live.numberPopup;
        for (int i = 0; i < 6; i++) {
            Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Tv.runUntil("tomorrow's programs", 5000, () -> popup.dateProgramList.getCount() > 0
                && ((ProgramInfo) popup.dateProgramList.getItemAtPosition(0)).getPlayStatus() == 1);
        // Tomorrow's programs have status 1 and show the booking icon.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        ProgramInfo program = (ProgramInfo) popup.dateProgramList.getSelectedItem();
        ImageView icon = popup.dateProgramList.getSelectedView().findViewById(R.id.iv_item_date_program_status);
        assertEquals(R.drawable.ic_live_yuyue, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The center key books the program: the icon changes, an alarm is set for the program's
        // start (its seconds times 1000, in ms), and one appointment row exists for the channel.
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.drawable.ic_live_yiyuyue, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(program.getPlayStartTm() * 1000, alarm.triggerAtTime);
        assertEquals(1, DBManager.getInstance().rawQueryAppointment("cctv1").size());
        // Pressing center again cancels the booking, which removes both the alarm and the row.
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.drawable.ic_live_yuyue, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, DBManager.getInstance().rawQueryAppointment("cctv1").size());
        // Booking a third time leaves an alarm whose PendingIntent is fired below.
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        alarm = alarms.peekNextScheduledAlarm();
        popup.dismiss();

        // The alarm goes off while another channel plays, after the screen was paused and resumed twice.
        Tv.press(KeyEvent.KEYCODE_DPAD_UP);
        // Two rounds of pause and resume come before the alarm, so the check below shows that
        // exactly one reminder is shown after them.
        for (int i = 0; i < 2; i++) {
            Tv.liveScreen.pause().resume();
        }
        int dialogs = ShadowDialog.getShownDialogs().size();
        // operation is the PendingIntent the app scheduled; send() delivers it as the alarm would.
        alarm.operation.send();
        Tv.run(100);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("您预约的CCTV-1 综合《" + program.getPlayTitle() + "》",
                ((TextView) reminder.findViewById(R.id.tv_information_first_line)).getText().toString());
        // Confirming the reminder switches playback to the booked channel.
        reminder.findViewById(R.id.btn_appoint_positive).performClick();
        Tv.runUntil("the booked channel", 5000, () -> (Tv.STREAMS + "cctv1.m3u8").equals(Tv.playing(live)) && live.videoView.isPlaying());

        // Outside the live screen the reminder shows over whatever is on top, and goes through the splash.
        Tv.liveScreen.pause().stop();
        // Off the live screen, the alarm still shows a reminder over whatever is on top.
        alarm.operation.send();
        Tv.run(100);
        reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.btn_appoint_positive).performClick();
        // Confirming here starts SplashActivity with the channel id. Built from that intent, the
        // splash passes the id on to the live screen as LIVE_LIVE_CHANNEL_ID.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("cctv1", start.getStringExtra("SPLASH_LIVE_CHANNEL_ID"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Tv.runUntil("the live screen is asked for", 60000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("cctv1", shadowOf(splash).getNextStartedActivity().getStringExtra("LIVE_LIVE_CHANNEL_ID"));
    }

    @Test
    public void bootStartsTheSplashOnlyWhenBootStartIsOn() throws Exception {
        // A boot broadcast starts nothing while sk_bootstart is false and starts the splash once
        // it is true; the last line sets it back to false.
        ConfigUtils.getInstance().put("sk_bootstart", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Tv.run(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        ConfigUtils.getInstance().put("sk_bootstart", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Tv.run(100);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ConfigUtils.getInstance().put("sk_bootstart", false);
    }
}
