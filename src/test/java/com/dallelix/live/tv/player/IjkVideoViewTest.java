/*
 * Checks that IjkVideoView sends a "sys_" stream to the system player with the prefix removed, and
 * that the aspect-ratio setting sizes the picture inside a 1920×1080 box.
 */
package com.dallelix.live.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    private static final String STREAM = "http://tvlive.tvapp.example/streams/cctv1.ts";

    /**
     * Built with the application context and no attributes; one view serves the whole test.
     */
    private final IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void aSysStreamTakesTheSystemPlayerAndTheAspectRatioSizesThePicture() {
        // A "sys_" stream plays its URL without the prefix on the system player, whatever the setting.
        Settings settings = new Settings();
        settings.setPlayer("2");
        view.togglePlayerRender();
        view.setVideoPath("sys_" + STREAM);
        assertTrue(ReflectionHelpers.getField(view, "mediaPlayer") instanceof AndroidMediaPlayer);
        assertEquals(STREAM, ReflectionHelpers.getField(view, "path"));
        view.stopPlayback();

        settings.setAspectRatio(4);
        view.setAspectRatio(settings.getAspectRatio());
        // Setting 4 gives 1440×1080, a 4:3 picture at full height, while setting 1 fills the box.
        assertPicture(1440, 1080);
        view.setAspectRatio(1);
        assertPicture(1920, 1080);
        // With gwpd set, ratio 3 still fills the whole box.
        view.setGwpd(true);
        view.setAspectRatio(3);
        assertPicture(1920, 1080);
    }

    private void assertPicture(int width, int height) {
        // The view is measured at exactly 1920×1080, and the size of its first child is checked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(width, view.getChildAt(0).getMeasuredWidth());
        assertEquals(height, view.getChildAt(0).getMeasuredHeight());
    }
}
