/*
 * Maps an aspect-ratio mode both to its label from R.array.mediascale and to the size the picture
 * takes inside a view.
 */
package com.dallelix.live.tv.player;

import android.content.Context;

import com.dallelix.live.aishi.R;

/**
 * The aspect-ratio modes, in R.array.mediascale order: 0 fit, 1 stretch to fill, 2 original size,
 * 3 16:9, 4 4:3.
 */
public class MeasureHelper {

    public static String getAspectRatioText(Context context, int mode) {
        // mode must be a valid index into that array.
        return context.getResources().getStringArray(R.array.mediascale)[mode];
    }

    /**
     * The picture's {width, height} inside a view of the given size. The player decodes no frames,
     * so only the 16:9 and 4:3 modes differ from the whole view; they fit that shape inside it.
     */
    public static int[] measure(int width, int height, int mode) {
        float ratio = mode == 3 ? 16f / 9f : mode == 4 ? 4f / 3f : 0f;
        // The other modes, and a size not yet measured, return the view size unchanged.
        if (ratio == 0f || width <= 0 || height <= 0) {
            return new int[]{width, height};
        }
        // For example, a 1920x1200 view in mode 3: 1920 > 1200 × 16/9 ≈ 2133 is false, so the
        // width stays and the height becomes 1920 / (16/9) = 1080.
        if (width > height * ratio) {
            return new int[]{Math.round(height * ratio), height};
        }
        return new int[]{width, Math.round(width / ratio)};
    }
}
