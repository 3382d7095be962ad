/*
 * Draws the countdown number in the middle of a CircleProgressBar, as the ProgressDrawer that the
 * bar calls on each draw with its off-screen canvas.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalsaria.euthenia.ui.widget.BaseAdLayout;
import com.dalsaria.euthenia.util.ScreenScaler;

public class ProgressTextDrawer implements CircleProgressBar.ProgressDrawer {
    private int textColor = 0XFFFFEA04;

    @Override
    public void drawCenterText(Canvas canvas, RectF bounds, float centerX, float centerY, float stroke,
                               int progress, int textSize) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(stroke);// 设置字体加粗倍数
        textPaint.setTextSize(ScreenScaler.getInstance().scale(textSize));
        textPaint.setColor(textColor);
        // Shows progress divided by BaseAdLayout.getStepsPerSecond(), rounded, plus one.
        String content = String.valueOf(Math.round(progress / BaseAdLayout.getStepsPerSecond())+1);
        // Half the measured width shifts the text left to center it. Since ascent is negative,
        // subtracting half of descent plus ascent lowers the baseline: ascent -20 and descent 5
        // put it 7.5 below centerY.
        canvas.drawText(content, centerX - textPaint.measureText(content) / 2, centerY - (textPaint
                .descent() + textPaint.ascent()) / 2, textPaint);

    }
}
