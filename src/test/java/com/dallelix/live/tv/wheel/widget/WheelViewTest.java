package com.dallelix.live.tv.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void remoteKeysMoveTheCurrentItemAndOkReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WheelView wheel = new WheelView(activity, null);
        activity.setContentView(wheel);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[]{"源 1", "源 2", "源 3"}));
        wheel.setCurrentItem(0);
        final List<Integer> clicked = new ArrayList<Integer>();
        wheel.addClickingListener((clickedWheel, itemIndex) -> {
            assertSame(wheel, clickedWheel);
            clicked.add(itemIndex);
        });
        wheel.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();

        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_UP}) {
            wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("源 2", ((TextView) wheel.getChildAt(1)).getText().toString());
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(Arrays.asList(0, 2, 1), clicked);
    }
}
