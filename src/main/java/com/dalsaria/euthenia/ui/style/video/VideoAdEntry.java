/*
 * Pairs an AdInfo entry with the poster bitmap of its video; the bitmap stays null until
 * setBackgroundBitmap is called.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * A video ad with its poster.
 */
public class VideoAdEntry extends AdEntry<AdInfo> {

    private Bitmap backgroundBitmap;

    public VideoAdEntry(@NonNull AdInfo info) {
        super(info);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * Only the reference is stored; the caller still owns the bitmap's lifetime.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }
}
