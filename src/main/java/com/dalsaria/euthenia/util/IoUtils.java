/*
 * Helpers that ignore null: one closes a stream and swallows its IOException, the other recycles a
 * bitmap only if it is not recycled already.
 */
package com.dalsaria.euthenia.util;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet release of streams and bitmaps.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void recycle(Bitmap bitmap) {
        // Skipping an already recycled bitmap keeps recycle from running twice on it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
