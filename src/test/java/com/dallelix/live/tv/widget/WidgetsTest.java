/*
 * Drives two widgets with key events under Robolectric: NumberKeyBoard's mapping from keys to
 * positions and its focus hand-off at the edges, and TimeShiftView's seek bar, time label and
 * presenter calls. Both tests gather listener and presenter calls in one list and compare it in
 * order. The main looper is idled wherever layout or a posted task has to run before the next key.
 */
package com.dallelix.live.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.LivePresenter;
import com.dallelix.live.tv.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Fresh for each test, as JUnit creates a new instance for every test method.
     */
    private final List<Object> calls = new ArrayList<Object>();

    private static void press(View view, int keyCode) {
        // Each press sends a down event and then an up event, as a real key does.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void numberKeyBoardSendsKeysToItsListenerAndHandsFocusOnAtItsEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberKeyBoard board = new NumberKeyBoard(activity);
        activity.setContentView(board);
        // Idling lets the grid lay out its items before keys and selection are used.
        shadowOf(Looper.getMainLooper()).idle();
        board.setOnKeyboardItemClick(position -> calls.add(position));
        board.setDiscardFocus(new NumberKeyBoard.OnkeyBoardDiscardFocusListener() {
            @Override
            public void up() {
                calls.add("up");
            }

            @Override
            public void down() {
                calls.add("down");
            }

            @Override
            public void left() {
                calls.add("left");
            }

            @Override
            public void right() {
                calls.add("right");
            }
        });
        board.requestFocus();
        assertEquals("删除", board.getAdapter().getItem(9));
        press(board, KeyEvent.KEYCODE_5);
        press(board, KeyEvent.KEYCODE_0);
        press(board, KeyEvent.KEYCODE_DEL);
        board.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        press(board, KeyEvent.KEYCODE_DPAD_CENTER);
        // Key 5 selects position 4 and key 0 position 10, so digits 1 to 9 sit at 0 to 8; DEL maps
        // to 9, the 删除 item, and DPAD_CENTER reports the selected position.
        assertEquals(Arrays.asList(4, 10, 9, 11), calls);

        calls.clear();
        // From position 11, the bottom-right item, right and down leave the board and go to the
        // listener.
        press(board, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(board, KeyEvent.KEYCODE_DPAD_DOWN);
        board.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Left from 4 stays inside at 3, but left from 3 and up from 0 leave the board: the grid
        // is three columns wide, with 0, 3, 6 and 9 on its left edge.
        press(board, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, board.getSelectedItemPosition());
        press(board, KeyEvent.KEYCODE_DPAD_LEFT);
        press(board, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, board.getSelectedItemPosition());
        press(board, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Arrays.asList("right", "down", "left", "up"), calls);
    }

    @Test
    public void timeShiftSeekBarMovesTheTimeLabelAndPlaysTheChosenOffsetOnKeyUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_timeshift);
        LivePresenter presenter = (LivePresenter) Proxy.newProxyInstance(LivePresenter.class.getClassLoader(),
                new Class<?>[]{LivePresenter.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
        // An earlier screen's bar, with its presenter, is not reused by this one.
        TimeShiftView.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // TIMESHIFT is static, so this value also stays for later code in the same JVM.
        TimeShiftView.TIMESHIFT = 30;
        TimeShiftView view = TimeShiftView.getInstance(activity, presenter);
        view.initView(activity);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
        TextView label = (TextView) activity.findViewById(R.id.timeshift_timetext);

        view.showTimeShiftInfo(true);
        assertTrue(view.isShow());
        assertEquals("直播中", label.getText().toString());

        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // One left key-down moves the bar 4320 back from MAX_PROGRESS; the offset is the distance
        // from the bar's end.
        int shift = TimeShiftView.MAX_PROGRESS - bar.getProgress();
        assertEquals(4320, shift);
        long now = DateUtils.getCurrentTimeMillis() / 1000;
        // The label shows the current time minus the offset in seconds; either of two neighbouring
        // seconds is accepted because the clock may tick between the label update and this read.
        assertTrue(label.getText().toString(), Arrays.asList(DateUtils.formatTime((now - shift) * 1000),
                DateUtils.formatTime((now - 1 - shift) * 1000)).contains(label.getText().toString()));
        // Key-down only moves the bar; the presenter is called on key-up, with the offset.
        assertTrue(calls.isEmpty());
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(Arrays.asList("playTimeShift[4320]"), calls);

        calls.clear();
        // Right from there brings the bar back to live: the label returns to 直播中, and the
        // presenter receives showTimeShiftEnded, then replayChannel.
        press(bar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("直播中", label.getText().toString());
        assertEquals(Arrays.asList("showTimeShiftEnded", "replayChannel"), calls);
        // After 3 s of idle time the view has hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isShow());
    }
}
