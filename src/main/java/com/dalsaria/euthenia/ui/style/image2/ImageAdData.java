/*
 * Holds an image ad's data on top of its AdInfo: the first image's bitmap, its pixel size and the
 * seconds each image is shown. ImageAdConverter.validateAd sets all four values.
 */
package com.dalsaria.euthenia.ui.style.image2;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * 图片广告数据
 */

public class ImageAdData extends AdEntry<AdInfo> {
    /**
     * ImageAdCarousel divides by this value, and the converter keeps it at 1 or more.
     */
    private int                showSeconds;

    /**
     * Bitmap of the first image. ImageAdConverter.releaseAd nulls and recycles it.
     */
    private Bitmap imageBitmap;
    /**
     * Size in pixels of the first image's bitmap, recorded when it is loaded.
     */
    private int    width;
    private int    height;
    public ImageAdData(@NonNull AdInfo info) {
        super(info);
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
