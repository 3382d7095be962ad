/*
 * Draws a round progress indicator on top of a ProgressBar: a filled disc, a ring, and an arc in
 * the progress colour. An optional ProgressDrawer paints text into an off-screen bitmap that is
 * then drawn over the view. setLarge picks stroke and radius in scaled pixels and creates the
 * paint. onMeasure sizes the view from those values unless the parent fixes the size, and
 * onSizeChanged builds the drawing bounds from them. Progress and max come from the ProgressBar
 * base.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalsaria.euthenia.util.ScreenScaler;

/**
 * A view which shows the progress information like a pie.
 * 圆形进度条
 */
public class CircleProgressBar extends ProgressBar {

    /**
     * 底色
     */
    private static final int BACKGROUND_COLOR = 0x33000000;
    /**
     * 进度颜色
     */
    private static final int PROGRESS_COLOR = 0xFFFFEA04;

    /**
     * Used for the ring and as the colour of the CLEAR fill on the text bitmap, where CLEAR
     * ignores the colour.
     */
    private static final int RING_COLOR = 0x88000000;
    /**
     * Tag.
     */
    private static final String TAG = CircleProgressBar.class.getSimpleName();
    /**
     * Zero.
     */
    private static final int ZERO = 0;

    private int ringColor;
    /**
     * Radius of this pie view.
     */
    private float radius;

    /**
     * Stroke width(pixels).
     */
    private int strokeWidth;

    /**
     * The color of background.
     */
    private int backgroundColor;

    /**
     * The color of pie.
     */
    private int progressColor;

    /**
     * 缺口
     **/
    private int gap = 0;

    /**
     * Also picks the raw text size handed to the drawer: 22 when large, 12 otherwise.
     */
    private boolean large;

    private Paint paint;

    private RectF bounds;


    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, ZERO);
    }

    /**
     * Sizes, colors and paint are set only by setLarge, and bounds only by onSizeChanged.
     * setLarge must run before the first measure and draw, since onDraw dereferences paint.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Frees the off-screen bitmap used for the center text; the next draw makes a new one.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
    }

    synchronized protected void onDraw(Canvas canvas) {
        canvas.save();
        // Fraction done as a float, e.g. 30 of 100 gives 0.3.
        float progressRate = getProgress() * 1.0f / getMax();
        // bounds.right is radius*2 - strokeWidth, and strokeWidth/2 is integer division. With
        // radius 20 and stroke 4 this gives 18 + 2 = 20, the radius itself; centerY uses the same
        // formula.
        float centerX = bounds.right / 2 + strokeWidth / 2;
        float centerY = bounds.right / 2 + strokeWidth / 2;
        int space = gap / 2;
        float length = (360 - gap) * progressRate;
        // The disc is drawn first with FILL, then the ring and the progress arc with STROKE, so
        // both arcs sit over the disc.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawArc(bounds, ZERO, 360, false, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        canvas.drawArc(bounds, ZERO, 360, false, paint);
        paint.setColor(progressColor);
        // The progress-colour arc covers the part not yet done and always ends at the top. With
        // gap 0 and rate 0.3, length is 108, the start is 90 + 0 + 108 - 180 = 18 degrees and the
        // sweep is 360 - 108 = 252. The arc ends at 270, which drawArc places at 12 o'clock.
        canvas.drawArc(bounds, 90 + space + length - 180, 360 - gap - length, false, paint);
        if (centerDrawer != null) {
            if (bitmapCanvas == null) {
                // Created at 4×radius per side and reused by later draws until the view is
                // detached. The int cast applies to radius before multiplying.
                bitmap = Bitmap.createBitmap((int)
                        radius * 4, (int) radius * 4, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // CLEAR wipes the whole bitmap to transparent, so the previous frame's text does not
            // stay under the new one.
            bitmapCanvas.drawColor(RING_COLOR, PorterDuff.Mode.CLEAR);
            centerDrawer.drawCenterText(bitmapCanvas, bounds, centerX, centerY, strokeWidth,
                    getProgress(), large ? 22 : 12);
            // The bitmap is drawn at the view's origin, which matches the view-space center passed
            // to the drawer.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.restore();
    }

    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthValue;
        // Any mode other than EXACTLY is replaced by an exact size of two radii plus two strokes,
        // e.g. radius 20 and stroke 4 give 48. A parent's AT_MOST limit is not applied.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthValue = MeasureSpec.makeMeasureSpec((int) (radius * 2 + strokeWidth * 2),
                    MeasureSpec.EXACTLY);
        } else {
            widthValue = widthMeasureSpec;
        }
        int heightValue;
        if (heightMode != MeasureSpec.EXACTLY) {
            heightValue = MeasureSpec.makeMeasureSpec((int) (radius * 2 + strokeWidth * 2),
                    MeasureSpec.EXACTLY);
        } else {
            heightValue = heightMeasureSpec;
        }
        super.onMeasure(widthValue, heightValue);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built from radius and strokeWidth only, with w and h ignored. With radius 20 and stroke
        // 4 the rect runs from 4 to 36 on both axes, whatever size the view was given.
        bounds = new RectF(strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth);
    }

    public void setLarge(boolean large) {
        // Before scaling, the large size uses stroke 4 and radius 20 and the small one stroke 2
        // and radius 10; the scaled values become the fields below.
        int stroke = ScreenScaler.getInstance().scale(4);
        int gap = ScreenScaler.getInstance().scale(2);
        int radius = ScreenScaler.getInstance().scale(20);
        this.large = large;
        if (!this.large) {
            stroke = ScreenScaler.getInstance().scale(2);
            gap = ScreenScaler.getInstance().scale(2);
            radius = ScreenScaler.getInstance().scale(10);
        }

        strokeWidth = stroke;
        progressColor = PROGRESS_COLOR;
        ringColor = RING_COLOR;
        backgroundColor = BACKGROUND_COLOR;
        this.radius = radius;
        // The gap field ends as 0 for both sizes, which makes space 0 and the sweep 360 minus
        // length in onDraw.
        this.gap = 0;


        // A new paint on each call. onDraw changes its style and colour on every draw, but its
        // stroke width stays as set here.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(PROGRESS_COLOR);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(gap);
    }

    private ProgressDrawer centerDrawer;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * A non-null drawer turns on the bitmap path in onDraw. Null turns it off but keeps any
     * existing bitmap until the view is detached.
     */
    public void setOnCenterDraw(ProgressDrawer onCenterDraw) {
        this.centerDrawer = onCenterDraw;
    }

    /**
     * Called from onDraw with the off-screen canvas, the bounds, the view-space center, the stroke
     * width, the current progress and a raw text size of 22 or 12.
     */
    public interface ProgressDrawer {

        void drawCenterText(Canvas canvas, RectF bounds, float centerX, float centerY, float stroke,
                            int progress, int textSize);

    }
}
