/*
 * Draws the part of a download that is still missing as a translucent dark pie wedge, so the icon
 * beneath shows through clockwise from twelve o'clock as progress grows. setProgress stores a
 * 0-100 value and redraws. stopProgress and resumeProgress gate it with the stopped flag.
 * onSizeChanged keeps bounds equal to the view, and onMeasure always asks for a fixed scaled
 * 80x80.
 */
package com.dalsaria.euthenia.ui.style.download;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * <h3>下载进度View</h3>
 */
public class ProgressArcView extends View {

    /**
     * 画笔
     */
    private Paint backgroundPaint, progressPaint;

    /**
     * 下载进度0-100
     */
    private float progress;

    /**
     * 起始角度
     */
    private float startAngle;

    private float sweepLimit;

    /**
     * 角度增减
     */
    private float sweepAngle;

    /**
     * 是否已停止绘制进度
     */
    private boolean stopped;

    /**
     * 进度动画
     */
    private ValueAnimator animator;

    /**
     * 下载的边界
     */
    private RectF bounds;

    /**
     * 下载完成监听器
     */
    private DownloadCompleteListener completeListener;


    /**
     * 360 degrees divided by 100 percent.
     */
    private final float DEGREES_PER_PERCENT = 3.6f;

    /**
     * Canvas angles grow clockwise from three o'clock, so -90 is twelve o'clock, where the wedge
     * starts.
     */
    private final float START_ANGLE = -90f;

    public ProgressArcView(Context context) {
        this(context, null);
    }

    public ProgressArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#00000000"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        // An alpha of 0x99 makes the black about 60% opaque, so the icon stays faintly visible
        // under the missing part.
        progressPaint.setColor(Color.parseColor("#99000000"));

        bounds = new RectF();
    }


    /**
     * 停止进度绘制
     */
    public void stopProgress() {
        // While this flag is set, setProgress drops new values instead of queuing them.
        stopped = true;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 恢复进度绘制
     */
    public void resumeProgress() {
        stopped = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 25% the sweep is 90 and the start angle is 0. The wedge then sweeps 360 - 90 - 0 =
        // 270 degrees from three o'clock round to twelve, uncovering the top-right quarter. At 0%
        // the start is -90 with a full 360 sweep. At 100% the sweep is 0, so nothing is drawn.
        sweepAngle = DEGREES_PER_PERCENT * progress;
        startAngle = START_ANGLE + sweepAngle;
        // 绘制未下载部分的扇形
        canvas.drawArc(bounds, startAngle, (360 + START_ANGLE - startAngle), true, progressPaint);
        Logger.debug("APP_DOWNLOAD", "3.6已下载的划过角度" + sweepAngle + "未下载起始角度" + startAngle + "未下载划过角度" + (360 - startAngle));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden, so the view is always a scaled 80x80 whatever its
        // parent offers.
        setMeasuredDimension(ScreenScaler.getInstance().scaleX(80), ScreenScaler.getInstance().scaleY(80));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc fills the whole view, so the pie is round only when w equals h.
        bounds.set(0, 0, w, h);
    }

    /**
     * 设置下载完毕监听
     */
    public void setOnDownloadProgressCompleteListener(DownloadCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setProgress(float progress) {
        if (stopped) {
            // Values that arrive while stopped are lost, and the next accepted value replaces the
            // stored one.
            return;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * 下载进度完成监听
     */
    public interface DownloadCompleteListener {
        /**
         * 下载完毕
         */
        void onDownloadComplete();
    }

}
