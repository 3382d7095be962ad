/*
 * Draws five dots across the view's width and lights one, which moves on a dot every 200 ms
 * through the view's handler; step -1 means idle, and then nothing is drawn.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dallelix.live.aishi.R;

/**
 * The EPG bar's loading animation: a row of dots with one lit dot running along it between
 * start and stop.
 */
public class ChannelLoadingView extends View {

    private static final int DOTS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Wraps from 4 back to 0, so one pass along the row takes one second.
            step = (step + 1) % DOTS;
            invalidate();
            // Reposts itself until stop removes it.
            postDelayed(this, 200);
        }
    };

    public ChannelLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Dropping any pending tick first keeps a second start from running two loops at double
        // speed.
        removeCallbacks(tick);
        step = -1;
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
        step = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (step < 0) {
            return;
        }
        float cell = getWidth() / (float) DOTS;
        // Example: 500 px wide and 40 px high gives cells of 100 and dots of radius 20, centred at
        // 50, 150 and so on up to 450.
        float radius = Math.min(getHeight() / 2f, cell / 4f);
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(getResources().getColor(i == step ? R.color.white : R.color.gray));
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
