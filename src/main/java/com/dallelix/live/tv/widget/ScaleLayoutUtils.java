/*
 * Holds one process-wide scaler that init builds from the screen's longer side; getInstance
 * returns null until init has run. Design sizes become pixels in proportion of that side to the
 * design width.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;

/**
 * Scales sizes of the design (designWidth px wide at designDensity px per dp) to this screen.
 */
public class ScaleLayoutUtils {

	private static ScaleLayoutUtils instance;

	private final int currentWidth;
	private final int designWidth;
	private final int designDensity;

	private ScaleLayoutUtils(int currentWidth, int designWidth, int designDensity) {
		this.currentWidth = currentWidth;
		this.designWidth = designWidth;
		this.designDensity = designDensity;
	}

	public static void init(Context context, int designWidth, int designHeight, int designDensity) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// The longer side is used so the result is the same in portrait and landscape;
		// designHeight is not read.
		instance = new ScaleLayoutUtils(Math.max(width, height), designWidth, designDensity);
	}

	public static ScaleLayoutUtils getInstance() {
		return instance;
	}

	public int getCurrentWidth() {
		return currentWidth;
	}

	/**
	 * Pixels on this screen of dp design units across.
	 */
	public float scaleModuleHorizontalDp2Px(int dp) {
		// Example: designDensity 1, designWidth 1920 and a 1280-px screen turn 30 into
		// 30*1*1280/1920 = 20 px. The division is in float, so a designWidth of 0 gives Infinity
		// instead of an exception.
		return dp * designDensity * (float) currentWidth / designWidth;
	}
}
