/*
 * Each constant's id is the number passed to requests, such as SPLASH's 1 in requestSplashAds.
 */
package com.dalsaria.euthenia.provider.bll.entry;

/**
 * Ad placements in the host app; the id is the ad server's ad_position.
 */
public enum AdPosition {
    SPLASH(1),
    SCREEN_SAVER(2),
    VIDEO_PRE(3),
    VIDEO_PAUSE(4),
    VIDEO_FLOAT(5),
    AD_EXIT(6);

    private final int id;

    AdPosition(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
