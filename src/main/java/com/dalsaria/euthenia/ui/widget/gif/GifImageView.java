/*
 * Holds one decoded frame. setBytes decodes without touching the view, startAnimation puts the
 * frame on screen, and clear forgets it.
 */
package com.dalsaria.euthenia.ui.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a GIF from its bytes: the frame the platform decoder gives (the first one).
 */
public class GifImageView extends ImageView {

    private Bitmap tmpBitmap;

    public GifImageView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        // BitmapFactory decodes a single frame; bytes it cannot decode leave tmpBitmap null.
        tmpBitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Bitmap getTmpBitmap() {
        return tmpBitmap;
    }

    /**
     * Lets the decoded frame go (it is not recycled: a caller may still hold it).
     */
    public void clear() {
        tmpBitmap = null;
    }

    public void startAnimation() {
        // Must follow setBytes; after clear or a failed decode this sets a null image on the view.
        setImageBitmap(tmpBitmap);
    }
}
