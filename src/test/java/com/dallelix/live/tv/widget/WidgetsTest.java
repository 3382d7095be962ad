package com.dallelix.live.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.LivePresenter;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.utils.DateUtils;
import com.dallelix.live.tv.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<Object>();

    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countDownViewCountsTheSecondsBetweenStartAndFinish() {
        CountDownView view = new CountDownView(app, null);
        view.setText("广告");
        view.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
                calls.add("start");
            }

            @Override
            public void onFinishCount() {
                calls.add("finish");
            }
        });
        view.start(3);
        assertEquals(Arrays.asList("start"), calls);
        assertEquals("广告 3", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("广告 2", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("start", "finish"), calls);
        assertEquals("广告", view.getText().toString());
    }

    @Test
    public void numberKeyBoardSendsKeysToItsListenerAndHandsFocusOnAtItsEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberKeyBoard board = new NumberKeyBoard(activity);
        activity.setContentView(board);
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
        assertEquals(Arrays.asList(4, 10, 9, 11), calls);

        calls.clear();
        press(board, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(board, KeyEvent.KEYCODE_DPAD_DOWN);
        board.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        press(board, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, board.getSelectedItemPosition());
        press(board, KeyEvent.KEYCODE_DPAD_LEFT);
        press(board, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, board.getSelectedItemPosition());
        press(board, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Arrays.asList("right", "down", "left", "up"), calls);
    }

    @Test
    public void shareCodeViewShowsTypedDigitsInItsCells() {
        ShareCodeView view = new ShareCodeView(app);
        view.setTextOperationListener(() -> calls.add("full"));
        LinearLayout cells = (LinearLayout) view.findViewById(R.id.et_container);
        assertEquals(6, cells.getChildCount());
        view.appendDigit("1");
        view.appendDigit("2");
        view.appendDigit("3");
        view.deleteLast();
        assertEquals("1", ((TextView) cells.getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) cells.getChildAt(1)).getText().toString());
        assertEquals("", ((TextView) cells.getChildAt(2)).getText().toString());
        for (String digit : new String[]{"3", "4", "5", "6"}) {
            view.appendDigit(digit);
        }
        assertEquals("123456", view.getText());
        assertEquals(Arrays.asList("full"), calls);
    }

    @Test
    public void timeShiftSeekBarMovesTheTimeLabelAndPlaysTheChosenOffsetOnKeyUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_timeshift);
        LivePresenter presenter = (LivePresenter) Proxy.newProxyInstance(LivePresenter.class.getClassLoader(),
                new Class<?>[]{LivePresenter.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
        TimeShiftView.mTimeShiftView = null;
        TimeShiftView.TIMESHIFT = 30;
        TimeShiftView view = TimeShiftView.getInstance(activity, presenter);
        view.initView(activity);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
        TextView label = (TextView) activity.findViewById(R.id.timeshift_timetext);

        view.showTimeShiftInfo(true);
        assertTrue(view.isShow());
        assertEquals("直播中", label.getText().toString());

        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        int shift = TimeShiftView.MAX_PROGRESS - bar.getProgress();
        assertEquals(4320, shift);
        long now = DateUtils.getCurrentTimeMillis() / 1000;
        assertTrue(label.getText().toString(), Arrays.asList(DateUtils.formatTime((now - shift) * 1000),
                DateUtils.formatTime((now - 1 - shift) * 1000)).contains(label.getText().toString()));
        assertTrue(calls.isEmpty());
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(Arrays.asList("setVolume[4320]"), calls);

        calls.clear();
        press(bar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("直播中", label.getText().toString());
        assertEquals(Arrays.asList("handleBack", "refreshCategories"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isShow());
    }

    @Test
    public void adaptersShowChannelsCategoriesAndADaysProgramsWithBookingIcons() {
        ViewGroup parent = new FrameLayout(app);
        Channel channel = new Channel();
        channel.setNum(1);
        channel.setTitle("CCTV-1");
        List<Channel> channels = new ArrayList<Channel>(Arrays.asList(channel));
        ChannelAdapter channelAdapter = new ChannelAdapter(app);
        channelAdapter.setList(channels);
        channels.clear();
        View row = channelAdapter.getView(0, null, parent);
        assertEquals("1", text(row, R.id.tv_item_channel_num));
        assertEquals("CCTV-1", text(row, R.id.tv_item_channel_title));

        Categoty categoty = new Categoty();
        categoty.setTitle("央视");
        categoty.setClosed(true);
        List<Categoty> categoties = new ArrayList<Categoty>(Arrays.asList(categoty));
        ChildCategotyAdapter childAdapter = new ChildCategotyAdapter(app);
        childAdapter.setList(categoties);
        CategotyManagerAdapter managerAdapter = new CategotyManagerAdapter(app, categoties);
        assertEquals("隐藏", text(managerAdapter.getView(0, null, parent), R.id.tv_item_categoty_manager_state));
        categoty.setClosed(false);
        assertEquals("显示", text(managerAdapter.getView(0, null, parent), R.id.tv_item_categoty_manager_state));
        categoties.clear();
        assertEquals("央视", ((TextView) childAdapter.getView(0, null, parent)).getText().toString());

        List<ProgramInfo> programs = JsonUtil.parseList("[{\"showTime\":\"08:00\",\"playTitle\":\"新闻\",\"playStatus\":0},"
                + "{\"showTime\":\"09:00\",\"playTitle\":\"电影\",\"playStatus\":1},"
                + "{\"showTime\":\"11:00\",\"playTitle\":\"体育\",\"playStatus\":3}]", ProgramInfo.class);
        DateProgramAdapter programAdapter = new DateProgramAdapter(app);
        programAdapter.setList(programs);
        programs.clear();
        assertEquals(3, programAdapter.getCount());
        row = programAdapter.getView(1, null, parent);
        assertEquals("09:00", text(row, R.id.tv_item_date_program_time));
        assertEquals("电影", text(row, R.id.tv_item_date_program_title));
        assertEquals(R.drawable.ic_live_yuyue, statusIcon(row));
        assertEquals(R.drawable.ic_live_yiyuyue, statusIcon(programAdapter.getView(2, row, parent)));
        assertNull(((ImageView) programAdapter.getView(0, row, parent).findViewById(R.id.iv_item_date_program_status)).getDrawable());
    }

    private static int statusIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_item_date_program_status)).getDrawable()).getCreatedFromResId();
    }
}
