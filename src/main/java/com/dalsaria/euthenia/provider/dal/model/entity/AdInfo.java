/*
 * Holds one ad placement with its frequency rule, materials, icon and advertisement nested, as the
 * server sends them. Only the flat fields match ad_placement columns, so a placement read from a
 * row carries no nested objects.
 */
package com.dalsaria.euthenia.provider.dal.model.entity;

import com.dalsaria.euthenia.provider.core.db.entity.AdFreqControl;
import com.dalsaria.euthenia.provider.core.db.entity.AdMaterial;

import java.io.Serializable;
import java.util.List;

/**
 * One ad placement: a row of table "ad_placement" plus, as the ad server sends it, its frequency rule,
 * tracking materials, app icon and advertisement. Field names are the column names in camel case.
 */
public class AdInfo implements Serializable {

    private Long placementId;
    private Long adid;
    private Integer freqScope;
    /**
     * Maps to column p_time under the snake-case policy.
     */
    private Long pTime;
    private String fromPackageName;
    private String scopePackageName;
    private String adKey;
    private Integer appIconSwitch;
    private String adSign;
    /**
     * Null until updateTimeStamp stamps it.
     */
    private Long timeStamp;
    private String planCode;
    /**
     * planCode and status have no column in ad_placement, so a placement read from a row has both
     * null.
     */
    private Integer status;
    private AdFreqControl freqControl;
    private List<AdMaterial> materials;
    private AppIcon appIcon;
    private AdConfig config;

    public Long getPlacementId() {
        return placementId;
    }

    public Long getAdId() {
        return adid;
    }

    public AdConfig getConfig() {
        return config;
    }

    public AdFreqControl getFreqControl() {
        return freqControl;
    }

    public List<AdMaterial> getMaterials() {
        return materials;
    }

    public AppIcon getAppIcon() {
        return appIcon;
    }

    public Integer getAppIconSwitch() {
        return appIconSwitch;
    }

    public String getPlanCode() {
        return planCode;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Wall-clock milliseconds since the epoch, so a change to the device clock shifts it.
     */
    public void updateTimeStamp() {
        timeStamp = System.currentTimeMillis();
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public Long getPTime() {
        return pTime;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getAdSign() {
        return adSign;
    }
}
