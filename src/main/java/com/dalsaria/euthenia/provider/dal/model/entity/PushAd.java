/*
 * Holds one pushed app card as plain data from the server: its id, texts, icon, download link and
 * how long to show it.
 */
package com.dalsaria.euthenia.provider.dal.model.entity;

import java.io.Serializable;

/**
 * An app pushed to the user in a card.
 */
public class PushAd implements Serializable {

    private Long adId;
    private Integer displaySeconds;
    private String title;
    private String description;
    private String iconUrl;
    private String packageName;
    private String downloadUrl;

    public Long getAdId() {
        return adId;
    }

    /**
     * A card without displaySeconds gives 0 rather than a NullPointerException from unboxing.
     */
    public int getDisplaySeconds() {
        return displaySeconds == null ? 0 : displaySeconds;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
