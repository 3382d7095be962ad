/*
 * Maps content kinds to the server's numbers 1 to 4; isImageType accepts only IMAGE and IMAGE_GIF.
 */
package com.dalsaria.euthenia.provider.core.db.entity;

/**
 * Kinds of ad content; the value is the ad server's ad_type.
 */
public enum AdType {
    IMAGE(1),
    IMAGE_GIF(2),
    VIDEO(3),
    APP(4);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isImageType(Integer type) {
        // A null or unknown type is not an image; the boxed value is unboxed only after the null
        // check.
        return type != null && (type == IMAGE.value || type == IMAGE_GIF.value);
    }
}
