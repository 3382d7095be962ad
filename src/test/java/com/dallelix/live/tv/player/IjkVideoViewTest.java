package com.dallelix.live.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    private static final String STREAM = "http://tvlive.tvapp.example/streams/cctv1.ts";

    private final List<String> events = new ArrayList<String>();
    private IjkVideoView view;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        view = new IjkVideoView(RuntimeEnvironment.getApplication(), null);
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnCompletionListener(mp -> events.add("completed"));
        view.setOnErrorListener((mp, what, extra) -> events.add("error"));
    }

    @After
    public void tearDown() {
        view.stopPlayback();
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void playsAStreamThatAnswersWithItsPositionAdvancingUntilItsEnd() throws Exception {
        view.setVideoPath(STREAM);
        view.start();
        waitFor("prepared");
        assertTrue(view.isPlaying());
        assertEquals(37600, view.getDuration());
        assertEquals(100, view.getBufferPercentage());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10000, view.getCurrentPosition());
        view.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Arrays.asList("prepared", "completed"), events);
        assertFalse(view.isPlaying());
    }

    @Test
    public void reportsAnErrorForAStreamThatFails() throws Exception {
        view.setVideoPath("http://tvlive.tvapp.example/streams/missing-cctv2.ts");
        view.start();
        waitFor("error");
        assertEquals(Arrays.asList("error"), events);
        assertFalse(view.isPlaying());
    }

    @Test
    public void decoderAndAspectRatioFollowSettings() {
        Settings settings = new Settings();
        settings.setPlayer("2");
        settings.setUsingMediaCodec(false);
        view.setVideoPath(STREAM);
        assertEquals(IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC, ((IjkMediaPlayer) player()).getVideoDecoder());
        settings.setUsingMediaCodec(true);
        view.togglePlayer();
        assertEquals(IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC, ((IjkMediaPlayer) player()).getVideoDecoder());
        settings.setPlayer("1");
        view.togglePlayer();
        assertTrue(player() instanceof AndroidMediaPlayer);

        // A "sys_" stream asks for the system player whatever the setting.
        settings.setPlayer("2");
        view.togglePlayerRender();
        view.setVideoPath("sys_" + STREAM);
        assertEquals(1, view.getCurMediaPlayerType());
        assertTrue(player() instanceof AndroidMediaPlayer);

        settings.setAspectRatio(4);
        view.toggleAspectRatio(settings.getAspectRatio());
        assertPicture(1440, 1080);
        view.toggleAspectRatio(1);
        assertPicture(1920, 1080);
        view.setGwpd(true);
        view.toggleAspectRatio(3);
        assertPicture(1920, 1080);
    }

    private Object player() {
        return ReflectionHelpers.getField(view, "mediaPlayer");
    }

    private void assertPicture(int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(width, view.getChildAt(0).getMeasuredWidth());
        assertEquals(height, view.getChildAt(0).getMeasuredHeight());
    }
}
