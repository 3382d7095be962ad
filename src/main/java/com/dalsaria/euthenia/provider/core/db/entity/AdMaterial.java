/*
 * Row holder for one placement's browse and click tracking URLs and its MAC format; only these
 * three values are read back.
 */
package com.dalsaria.euthenia.provider.core.db.entity;

import java.io.Serializable;

/**
 * The tracking URLs of a placement: a row of table "ad_material".
 */
public class AdMaterial implements Serializable {

    private Long id;
    private Long placementId;
    private Long adid;
    private String browseTrackUrl;
    private String clickTrackUrl;
    private Integer macMode;

    public String getBrowseTrackUrl() {
        return browseTrackUrl;
    }

    public String getClickTrackUrl() {
        return clickTrackUrl;
    }

    /**
     * 0: the MAC as read, 1: upper case without colons.
     */
    public int getMacMode() {
        // A missing value falls back to mode 0, so callers get a primitive without a null check.
        return macMode == null ? 0 : macMode;
    }
}
