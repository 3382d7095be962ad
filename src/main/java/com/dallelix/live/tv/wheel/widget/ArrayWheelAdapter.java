/*
 * Holds the array behind a WheelView, plus an optional drawable that the wheel shows beside its
 * current row; the context is not used.
 */
package com.dallelix.live.tv.wheel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A wheel's items from an array, optionally with an icon beside the current item's text.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;
    private Drawable textDrawable;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setTextDrawable(Drawable drawable) {
        this.textDrawable = drawable;
    }

    public Drawable getTextDrawable() {
        return textDrawable;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // String.valueOf shows a null item as "null"; an index outside the array throws, so
        // callers check getItemsCount first.
        return String.valueOf(items[index]);
    }
}
