/*
 * Carries one ad display report as a serializable bean that is filled by setters when an ad is
 * shown or hidden. Its field names, in snake case, are the transmit_record columns (displayTime =
 * display_time), so AdEntityMapper.toValues and map move it to and from a row field by field.
 * Every field but id is a boxed type left null until set, and toValues leaves null fields out of
 * the row.
 */
package com.dalsaria.euthenia.provider.dal.db.entity;

import java.io.Serializable;
import java.util.UUID;

/**
 * One show/hide report of an ad: sent as a stat or in a batch transmit, and kept in table "transmit_record"
 * (keyed by a local id) until it is delivered.
 */
public class TransmitRecord implements Serializable {

    /**
     * A random UUID per new object is the row's primary key; a record built by AdEntityMapper.map
     * gets the stored id instead, since Gson writes the field after the constructor has run.
     */
    private String id = UUID.randomUUID().toString();
    private Long displayTime;
    private Integer filterType;
    private String packageName;
    private String planCode;
    private Integer status;
    private Integer browseUpload;
    private Long adid;
    private Integer position;
    private String planName;
    private Integer style;
    private Integer mode;
    private Integer interval;
    private Integer dailyFreq;
    private Integer totalFreq;
    private String uuid;
    private Integer triggered;
    private Long duration;
    private Integer adFrom;
    private Integer freqType;
    private String adSign;
    private Integer adType;
    private String validate;

    public String getId() {
        return id;
    }

    /**
     * Takes a primitive long, so this setter can set a display time but never clear it back to
     * null.
     */
    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setBrowseUpload(int browseUpload) {
        this.browseUpload = browseUpload;
    }

    public void setAdId(Long adid) {
        this.adid = adid;
    }

    public Long getAdid() {
        return adid;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    /**
     * uuid, triggered, duration, adFrom, freqType, adSign, adType and validate have no setters
     * here; Gson fills them by writing the fields directly, as AdEntityMapper.map does from a row.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * A stored 0 comes back as 0; only a null triggered falls back to the caller's default.
     */
    public int getTriggered(int defaultValue) {
        return triggered == null ? defaultValue : triggered;
    }

    public Long getDuration() {
        return duration;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public Integer getFreqType() {
        return freqType;
    }

    public String getAdSign() {
        return adSign;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getValidate() {
        return validate;
    }
}
