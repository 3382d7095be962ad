/*
 * Wraps an ad's info together with a status, an optional bitmap and an optional filter, all
 * changeable after construction.
 */
package com.dalsaria.euthenia.provider.bll.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.entry.AdFilter;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

import java.io.Serializable;

/**
 * 广告实体
 */

public class AdEntry<T extends AdInfo> implements Serializable {
    private T info;
    /**
     * 广告状态
     */
    private int status = -1;
    private Bitmap bitmap;
    private AdFilter filter;

    public AdEntry(@NonNull T info) {
        this.info = info;
    }

    @NonNull
    public T getInfo() {
        return info;
    }

    /**
     * status stays -1 until this is called; AdBinder.onKey compares it with the config's seconds
     * minus skip time.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param bitmap 广告位图片
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so once set the bitmap can be replaced but not cleared.
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    /**
     * 设置过滤器
     *
     * @param filter 过滤器
     */
    public void setFilter(AdFilter filter) {
        this.filter = filter;
    }

    public AdFilter getFilter() {
        return filter;
    }

    public int getStatus() {
        return status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
