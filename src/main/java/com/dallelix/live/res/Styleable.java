/*
 * Groups the custom views' styleable arrays under one class, indexed as each array's comment says.
 * The private constructor keeps the class from being instantiated.
 */
package com.dallelix.live.res;

import com.dallelix.live.aishi.R;

/**
 * Attribute sets of the custom views, read by index.
 */
public final class Styleable {

    /** 0 divider, 1 code length, 2 cell size, 3 text colour, 4 text size. */
    public static final int[] ShareCodeView = R.styleable.ShareCodeView;

    /** 0 caption, 1 caption size. */
    public static final int[] LoadingImgView = R.styleable.LoadingImgView;

    private Styleable() {
    }
}
