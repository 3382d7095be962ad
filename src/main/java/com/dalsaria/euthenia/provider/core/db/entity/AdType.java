package com.dalsaria.euthenia.provider.core.db.entity;

/**
 * Kinds of ad content; the code is the ad server's ad_type.
 */
public enum AdType {
    IMAGE(1),
    IMAGE_GIF(2),
    VIDEO(3),
    APP(4);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public static boolean isImageType(Integer type) {
        return type != null && (type == IMAGE.code || type == IMAGE_GIF.code);
    }
}
