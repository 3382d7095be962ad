/*
 * Carries a GIF ad's raw bytes and its width and height next to its AdInfo.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * A GIF ad: the GIF's bytes and its size.
 */
public class GifImageAdData extends AdEntry<AdInfo> {

    private byte[] gifBytes;
    private int width;
    private int height;

    public GifImageAdData(@NonNull AdInfo info) {
        super(info);
    }

    public byte[] getGifBytes() {
        return gifBytes;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to it show through getGifBytes.
     */
    public void setGifBytes(byte[] gifBytes) {
        this.gifBytes = gifBytes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
