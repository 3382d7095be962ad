/*
 * Robolectric tests of the live screen, each starting from Tv.startLive() after a fresh Tv.boot().
 * They check playback and the EPG bar, channel keys, digit search, the program popup with dates
 * and catch-up, time shift, source fallback and the exit prompt. waitForChannel ties a stream to
 * the bar's text. at() and onAir() work out today's times and the expected program from
 * stubs/data/app/epg.json using the JVM's clock. tearDown empties the channel list.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.widget.TimeShiftView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveScreenTest {

    private LiveActivity live;

    @Before
    public void setUp() throws Exception {
        Tv.boot();
        live = Tv.startLive();
    }

    @After
    public void tearDown() {
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
    }

    private void waitForChannel(String stream, String epg) throws InterruptedException {
        // Waits up to 10000 ms until the stream matches, the video plays, and the bar's number,
        // name and source texts, joined by single spaces, equal epg.
        Tv.runUntil(stream + " with its EPG bar", 10000, () -> Tv.playing(live).equals(Tv.STREAMS + stream) && live.videoView.isPlaying()
                && epg.equals(live.epgNumText.getText() + " " + live.epgNameText.getText() + " " + live.epgSourceText.getText()));
    }

    /** Today's time of day in ms. */
    private static long at(String hhmm) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Formats today's date, appends the time and parses the result, so "00:00" gives today's
        // midnight in ms in the default time zone.
        return format.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " " + hhmm).getTime();
    }

    /** The program on air now and the next one in the stand-in's schedule, as "HH:mm title". */
    private static String[] onAir(String epgId) throws Exception {
        // The schedule is an array keyed by epg id, and each entry has a time and a title.
        JSONArray schedule = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/app/epg.json")),
                StandardCharsets.UTF_8)).getJSONArray(epgId);
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        String[] shown = new String[2];
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject program = schedule.getJSONObject(i);
            // Zero-padded "HH:mm" strings compare in time order. Each entry at or before now
            // becomes shown[0] and resets shown[1] to "", and the first entry after now fills
            // shown[1]. At 13:05 with entries at 08:00, 12:00 and 19:00, the result is {"12:00 …",
            // "19:00 …"}. If no entry is after now, shown[1] stays "".
            if (program.getString("time").compareTo(now) <= 0) {
                shown[0] = program.getString("time") + " " + program.getString("title");
                shown[1] = "";
            } else if ("".equals(shown[1])) {
                shown[1] = program.getString("time") + " " + program.getString("title");
            }
        }
        return shown;
    }

    @Test
    public void startPlaysTheStartChannelWithItsEpgBarAndTheStartupData() throws Exception {
        Intent intent = live.getIntent();
        // The start intent carries the startup config and a false loginType, because the sign-in
        // is refused.
        assertNotNull(intent.getSerializableExtra("configInfo"));
        assertFalse("the sign-in stand-in refuses", intent.getBooleanExtra("loginType", true));
        waitForChannel("cctv1.m3u8", "1 CCTV-1 综合 源 1/2");
        String[] program = onAir("cctv1");
        // The current program's text can arrive after the stream starts, so the test waits for it
        // before checking the next program.
        Tv.runUntil("current program", 5000, () -> program[0].equals(live.epgCurInfoText.getText().toString()));
        assertEquals(program[1], live.epgNextInfoText.getText().toString());
        assertEquals(View.VISIBLE, live.epgLayout.getVisibility());
    }

    @Test
    public void channelUpAndDownPlayTheNextAndPreviousChannel() throws Exception {
        // UP plays the next channel and DOWN the previous one.
        Tv.press(KeyEvent.KEYCODE_DPAD_UP);
        waitForChannel("cctv2.m3u8", "2 CCTV-2 财经 源 1/1");
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitForChannel("cctv1.m3u8", "1 CCTV-1 综合 源 1/2");
    }

    @Test
    public void digitsShowTheMatchesAndPlayTheFirstAfterThePause() throws Exception {
        Tv.press(KeyEvent.KEYCODE_2);
        assertEquals(View.VISIBLE, live.searchLayout.getVisibility());
        assertEquals("2", live.searchNumText.getText().toString());
        // The digit lists each channel whose number begins with 2, one per line. 2000 ms later the
        // layout hides and the first match plays.
        assertEquals("2 CCTV-2 财经\n21 湖南卫视\n22 浙江卫视\n201 经典电影\n", live.searchMoreText.getText().toString());
        Tv.run(2000);
        assertEquals(View.INVISIBLE, live.searchLayout.getVisibility());
        waitForChannel("cctv2.m3u8", "2 CCTV-2 财经 源 1/1");

        for (int i = 0; i < 3; i++) {
            Tv.press(KeyEvent.KEYCODE_9);
        }
        // With no match, the layout hides and the stream stays the same.
        assertEquals("999 无此频道", live.searchNumText.getText() + " " + live.searchMoreText.getText());
        Tv.run(2000);
        assertEquals(View.INVISIBLE, live.searchLayout.getVisibility());
        assertEquals(Tv.STREAMS + "cctv2.m3u8", Tv.playing(live));
    }

    @Test
    public void okListsCategoriesChildCategoriesAndChannelsAndTheChosenOnePlays() throws Exception {
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        ProgramListPopup popup = (ProgramListPopup) live.numberPopup;
        assertTrue(popup.isShowing());
        // The popup opens with the playing channel's category and the channel itself selected.
        assertEquals("央视", ((Categoty) popup.categoryList.getSelectedItem()).getTitle());
        assertEquals("cctv1", ((Channel) popup.channelList.getSelectedItem()).getId());
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Two presses down reach a category with child categories; the child list shows, and the
        // channel list follows the first child.
        assertEquals("地方", ((Categoty) popup.categoryList.getSelectedItem()).getTitle());
        assertEquals(View.VISIBLE, popup.childCategotyList.getVisibility());
        assertEquals("北京", ((Categoty) popup.childCategotyList.getItemAtPosition(0)).getTitle());
        assertEquals("btv", ((Channel) popup.channelList.getItemAtPosition(0)).getId());

        Tv.press(KeyEvent.KEYCODE_DPAD_UP);
        // Moving up to a category with no children hides the child list; RIGHT moves focus to the
        // channels, and the center key plays the selected one.
        assertEquals(View.GONE, popup.childCategotyList.getVisibility());
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(popup.isShowing());
        waitForChannel("hunan.m3u8", "21 湖南卫视 源 1/1");
    }

    @Test
    public void aFocusedDateLoadsItsProgramsAndAPastOnePlaysAsCatchUpUntilBack() throws Exception {
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        ProgramListPopup popup = (ProgramListPopup) live.numberPopup;
        // Program start times are in seconds, so midnight is divided by 1000 to compare with them.
        long today = at("00:00") / 1000;
        // Five presses right reach today's date.
        for (int i = 0; i < 5; i++) {
            Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Today: the program on air is marked and selected.
        Tv.runUntil("today's programs", 5000, () -> popup.dateProgramList.getCount() > 0
                && ((ProgramInfo) popup.dateProgramList.getItemAtPosition(0)).getPlayStartTm() == today);
        ProgramInfo onAir = (ProgramInfo) popup.dateProgramList.getSelectedItem();
        // On the selected program, status 0 marks the one on air, matching onAir()'s first entry.
        assertEquals(0, onAir.getPlayStatus());
        assertEquals(onAir("cctv1")[0], onAir.getShowTime() + " " + onAir.getPlayTitle());

        for (int i = 0; i < 3; i++) {
            Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // Each press left goes back one day, 86400 s; the first of that day's programs starts at
        // that day's midnight.
        Tv.runUntil("the programs of three days ago", 5000, () -> popup.dateProgramList.getCount() > 0
                && ((ProgramInfo) popup.dateProgramList.getItemAtPosition(0)).getPlayStartTm() == today - 3 * 86400);
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        ProgramInfo past = (ProgramInfo) popup.dateProgramList.getSelectedItem();
        // Status 2 marks a past program, and the center key plays it as catch-up.
        assertEquals(2, past.getPlayStatus());
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Tv.runUntil("catch-up", 5000, () -> live.playbackText.getVisibility() == View.VISIBLE && live.videoView.isPlaying());
        // The catch-up address adds the program's begin and end seconds.
        assertEquals(Tv.STREAMS + "cctv1-replay.m3u8?begin=" + past.getPlayStartTm() + "&end=" + past.getPlayEndTm(), Tv.playing(live));
        // The catch-up address and the title travel joined by '@'; an address with credentials keeps its own.
        String withCredentials = "http://tv:pw@tvlive.tvapp.example/streams/cctv1-replay.m3u8";
        ((PlayerPresenter) live.presenter).playbackListener.showChannel(withCredentials, false, false,
                past.getPlayTitle(), past.getPlayStartTm(), past.getPlayEndTm());
        // The address with credentials has to play unchanged, so splitting on '@' must not cut it.
        Tv.runUntil("catch-up with credentials", 5000, () -> withCredentials.equals(Tv.playing(live)));

        Tv.press(KeyEvent.KEYCODE_BACK);
        // BACK ends catch-up, hides its label and returns to the live stream.
        assertEquals(View.GONE, live.playbackText.getVisibility());
        waitForChannel("cctv1.m3u8", "1 CCTV-1 综合 源 1/2");
    }

    @Test
    public void leftOpensTheTimeShiftBarTheNextLeftShiftsAndBackReturnsToLive() throws Exception {
        // The first press opens the bar without changing the stream.
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(live.timeShiftView.isShow());
        assertEquals(Tv.STREAMS + "cctv1.m3u8", Tv.playing(live));
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        // The second press shifts back by one twentieth of MAX_PROGRESS.
        String shifted = Tv.STREAMS + "cctv1-replay.m3u8?shift=" + (TimeShiftView.MAX_PROGRESS / 20);
        Tv.runUntil("time-shifted", 5000, () -> shifted.equals(Tv.playing(live)) && live.videoView.isPlaying());
        // The bar is still shown 3000 ms after the shift.
        Tv.run(3000);
        assertTrue(live.timeShiftView.isShow());
        Tv.press(KeyEvent.KEYCODE_BACK);
        assertFalse(live.timeShiftView.isShow());
        waitForChannel("cctv1.m3u8", "1 CCTV-1 综合 源 1/2");
    }

    @Test
    public void aFailingSourceIsRetriedThenTheNextOnePlays() throws Exception {
        // An array, because the lambda can only change an effectively final variable. The wrapper
        // counts errors and still passes each one to live.onError, so the app's handling runs.
        int[] errors = {0};
        live.videoView.setOnErrorListener((mp, what, extra) -> {
            errors[0]++;
            return live.onError(mp, what, extra);
        });
        // Two presses of 2 tune channel 22; the first source fails once and then on its retry, and
        // the second source plays.
        Tv.press(KeyEvent.KEYCODE_2);
        Tv.press(KeyEvent.KEYCODE_2);
        Tv.run(2000);
        waitForChannel("zhejiang.m3u8", "22 浙江卫视 源 2/2");
        assertEquals("the first source and its retry fail", 2, errors[0]);
    }

    @Test
    public void backWithNothingOpenAsksAndExitEndsTheLiveScreen() throws Exception {
        // BACK with nothing open shows the exit prompt without ending the screen, and the center
        // key confirms the exit.
        Tv.press(KeyEvent.KEYCODE_BACK);
        assertFalse(live.isFinishing());
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(live.isFinishing());
    }
}
