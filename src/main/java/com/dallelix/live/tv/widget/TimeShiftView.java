/*
 * Drives the time-shift overlay of the live screen: a SeekBar of MAX_PROGRESS steps, a label that
 * follows the thumb position, a bottom bar and hint texts. Static fields hold playback state
 * shared across instances; TIMESHIFT is the offset in seconds behind now, and 30 means live.
 * getInstance must be followed by initView, which finds the views and creates the
 * TimeShiftKeyListener and TimeShiftSeekListener that receive this object, before any show or hide
 * call. showTimeShiftInfo shows the panel and restarts a 3-second TimeShiftCountDownTimer;
 * hideTimeShiftInfo cancels that timer and either hides everything when live or keeps the
 * time-shift marker visible.
 */
package com.dallelix.live.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.LivePresenter;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.DateUtils;
import com.dallelix.live.tv.utils.Logger;

/**
 * Describe:时移
 */
public class TimeShiftView {

    /**
     * Overwritten from the config key "MAX_PROGRESS" on every construction, so initView's setMax
     * uses the configured value.
     */
    public static int MAX_PROGRESS = 86400;
    public static int TIMESHIFT = 30;//当前时移,30表示直播
    public static int TIMESHIFT_PROGRESS = 30;
    public static long PAUSETIME = 0;//暂停时间
    public static boolean VIEW_KEYUP = false;

    public Context mContext;
    public float fDensity;
    public TextView noTimeShiftTextView;
    public TextView timeshiftTip;
    public SeekBar mSeekBar;
    public ScaleFrameLayout timeShiftFrameLayout;
    public CountDownTimer timeShiftCountDownTimer;
    public LivePresenter mLivePresenter;
    public ScaleLinearLayout followLinearLayout;

    public TextView followTextView;

    public ScaleFrameLayout bottomLinearLayout;

    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    public View.OnKeyListener mTimeShiftOnKeyListener;

    /**
     * Singleton per screen: a getInstance with another context builds a new one for it.
     */
    public static TimeShiftView mTimeShiftView;
    /**
     * Replaced in the constructor by a scaled width of 80.
     */
    public float followWidth = 95f;


    private TimeShiftView(Context context, LivePresenter presenter) {
        mContext = context;
        mLivePresenter = presenter;

        MAX_PROGRESS = ConfigUtils.getInstance().getInt("MAX_PROGRESS",86400);
        followWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,  ScaleLayoutUtils.getInstance().scaleModuleHorizontalDp2Px(80), context.getResources().getDisplayMetrics());
        // Pixels per progress step. For a width of 1920 and a followWidth of 80, the result is
        // 1840/86400, about 0.0213, so full progress puts the label 1840px from the left.
        fDensity = (ScaleLayoutUtils.getInstance().getCurrentWidth()-followWidth)/MAX_PROGRESS;
        Logger.debug("fDensity="+fDensity);
    }

    public static TimeShiftView getInstance(Context context, LivePresenter presenter) {
        // The context is compared by reference; a call with the same context reuses the instance
        // and ignores the new presenter. A new instance has no views until initView runs again.
        if (mTimeShiftView == null || mTimeShiftView.mContext != context) {
            mTimeShiftView = new TimeShiftView(context, presenter);
        }
        return mTimeShiftView;
    }

    public void cancelTimeShiftInfo() {
        // Forcing live first makes hideTimeShiftInfo take its fully-hidden branch.
        TIMESHIFT = 30;
        hideTimeShiftInfo();
    }

    /**
     * 隐藏时移信息
     */
    public void hideTimeShiftInfo() {

        if (timeShiftCountDownTimer != null) {
            timeShiftCountDownTimer.cancel();
            timeShiftCountDownTimer = null;
        }
        // When live, the seek listener is detached before the progress is reset to the end, so
        // that reset does not reach TimeShiftSeekListener.
        if (TIMESHIFT == 30) {
            timeShiftFrameLayout.setVisibility(View.INVISIBLE);
            followLinearLayout.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);
            noTimeShiftTextView.setVisibility(View.INVISIBLE);
            timeshiftTip.setVisibility(View.INVISIBLE);
            VIEW_KEYUP = false;
            mSeekBar.setOnSeekBarChangeListener(null);
            mSeekBar.setVisibility(View.INVISIBLE);
            mSeekBar.setEnabled(false);
            mSeekBar.clearFocus();
            mSeekBar.setProgress(MAX_PROGRESS);
            mSeekBar.setSecondaryProgress(MAX_PROGRESS);//隐藏seekbar时把进度条拖到最后,直播效果
        } else {
            // While shifted, the frame, the bottom bar and the marker text stay visible and the
            // seek keeps its current progress.
            timeShiftFrameLayout.setVisibility(View.VISIBLE);
            followLinearLayout.setVisibility(View.INVISIBLE);
            VIEW_KEYUP = false;
            bottomLinearLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setBackground(null);//去除背景
            noTimeShiftTextView.setVisibility(View.VISIBLE);
            timeshiftTip.setVisibility(View.INVISIBLE);
            mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            mSeekBar.setVisibility(View.INVISIBLE);
            mSeekBar.setEnabled(false);
            mSeekBar.clearFocus();
            mSeekBar.setProgress(mSeekBar.getProgress());
            mSeekBar.setSecondaryProgress(mSeekBar.getProgress());//隐藏seekbar时设置进度条位置
        }
    }

    public void initView(Activity activity) {
        mTimeShiftOnKeyListener = new TimeShiftKeyListener(this);
        mOnSeekBarChangeListener = new TimeShiftSeekListener(this);
        timeShiftFrameLayout = (ScaleFrameLayout) activity.findViewById(R.id.timeshift_frame);
        timeShiftFrameLayout.setVisibility(View.INVISIBLE);
        followLinearLayout = (ScaleLinearLayout) activity.findViewById(R.id.time_linear);
        followTextView = (TextView) activity.findViewById(R.id.timeshift_timetext);
        followLinearLayout.setVisibility(View.INVISIBLE);
        mSeekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        mSeekBar.setMax(MAX_PROGRESS);
        mSeekBar.setProgress(MAX_PROGRESS);
        mSeekBar.setSecondaryProgress(MAX_PROGRESS);
        mSeekBar.setOnKeyListener(mTimeShiftOnKeyListener);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeekBar.setVisibility(View.INVISIBLE);
        bottomLinearLayout = (ScaleFrameLayout) activity.findViewById(R.id.timeshift_bottom_linear);
        bottomLinearLayout.setVisibility(View.INVISIBLE);
        noTimeShiftTextView = (TextView) activity.findViewById(R.id.no_timeshift_text);
        noTimeShiftTextView.setVisibility(View.INVISIBLE);
        timeshiftTip = (TextView) activity.findViewById(R.id.tv_timeshift_tip);
    }

    public boolean isShow() {
        return timeShiftFrameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置时移随SeekBar的移动面板
     **/
    public void setFollowLinearLayout(int progress, int timeshift) {
        LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label follows the thumb through its left margin, truncated to whole pixels.
        paramsStrength.leftMargin = (int) (progress*fDensity);
        Logger.debug("paramsStrength.leftMargin="+paramsStrength.leftMargin);
        followLinearLayout.setLayoutParams(paramsStrength);
        if (timeshift == 30) {
            followTextView.setText("直播中");
        } else {
            // Converts to seconds, subtracts the offset and converts back, so an offset of 600
            // shows the time ten minutes earlier with the milliseconds dropped.
            String sttime = DateUtils.formatTime((DateUtils.getCurrentTimeMillis() / 1000 - timeshift)* 1000);
            followTextView.setText(sttime);
        }
    }

    /**
     * 显示时移控件
     */
    public void showTimeShiftInfo(boolean canTimeShift) {
        Logger.debug("showTimeShiftInfo hasUrl=" + canTimeShift);
        // Re-attached because hideTimeShiftInfo may have detached it in the live case.
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        if (canTimeShift) {
            timeShiftFrameLayout.setVisibility(View.VISIBLE);
            followLinearLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);
            // When live, the follow label is pinned to the end with the live text; while shifted,
            // the label keeps its last position.
            if (TIMESHIFT == 30) {
                noTimeShiftTextView.setVisibility(View.INVISIBLE);
                setFollowLinearLayout(MAX_PROGRESS, TIMESHIFT);
            } else {
                noTimeShiftTextView.setVisibility(View.VISIBLE);
                noTimeShiftTextView.setText("时移");
            }
            timeshiftTip.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setEnabled(true);
            mSeekBar.requestFocus();
            restartHideTimer(3000);
        } else {
            // The channel cannot time-shift: the seek bar is shown but disabled and unfocused,
            // with the no-time-shift message.
            timeShiftFrameLayout.setVisibility(View.VISIBLE);
            followLinearLayout.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);
            noTimeShiftTextView.setVisibility(View.VISIBLE);
            noTimeShiftTextView.setText(R.string.no_timeshift);
            timeshiftTip.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setEnabled(false);
            mSeekBar.clearFocus();
            mSeekBar.setProgress(mSeekBar.getProgress());
            mSeekBar.setSecondaryProgress(mSeekBar.getProgress());
            restartHideTimer(3000);
        }

    }

    /**
     * 隐藏时移seekBar倒计时器
     */
    public void restartHideTimer(long time) {
        // Cancelling the old timer first leaves only one countdown running; the new one runs for
        // time milliseconds and ticks every 1000 ms.
        if (timeShiftCountDownTimer != null) {
            timeShiftCountDownTimer.cancel();
            timeShiftCountDownTimer = null;
        }
        if (timeShiftCountDownTimer == null) {
            timeShiftCountDownTimer = new TimeShiftCountDownTimer(this, time, 1000).start();
        }
    }
}
