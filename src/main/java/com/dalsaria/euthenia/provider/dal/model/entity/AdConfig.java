/*
 * Holds one advertisement as Gson fills it from a row or from the server's JSON, and offers both
 * raw boxed values and defaulted forms. The raw getters return null for anything not sent. The int
 * and boolean overloads turn null into the caller's default through or. The nested contents,
 * appInfo and appList are never written by AdEntityMapper.toValues, which keeps primitives only.
 */
package com.dalsaria.euthenia.provider.dal.model.entity;

import com.dalsaria.euthenia.ui.style.ad.AppInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One advertisement: a row of table "advertisement" plus its contents. Field names are the ad server's and
 * the table's column names in camel case (adType = ad_type); the getters of one value under several names
 * all read the same field.
 */
public class AdConfig implements Serializable {

    private Long adid;
    private Integer adType;
    private Integer clickable;
    private String clickParams;
    private Integer isFullscreen;
    private Long openDate;
    private Long closeDate;
    private Integer seconds;
    private Integer settlement;
    private Integer skipTime;
    private Integer isShowAd;
    private String url;
    private Integer adPosition;
    private Integer adFrom;
    private Integer hideTag;
    private String planName;
    private Integer style;
    private Integer mode;
    /**
     * Filled from the JSON key contents; an object read from an advertisement row has no such
     * column and leaves it null.
     */
    private List<AdContent> contents;
    private AppInfo appInfo;
    private List<AppInfo> appList;

    /**
     * Unboxes with a fallback so that a missing value cannot throw a NullPointerException on
     * auto-unboxing.
     */
    private static int or(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public Long getId() {
        return adid;
    }

    public Integer getType() {
        return adType;
    }

    public Integer getPositionId() {
        return adPosition;
    }

    public List<AdContent> getContents() {
        return contents;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public int getSeconds(int defaultValue) {
        return or(seconds, defaultValue);
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public int getSkipTime(int defaultValue) {
        return or(skipTime, defaultValue);
    }

    public Integer getClickable() {
        return clickable;
    }

    /**
     * Only 1 counts as true: 2, the app action in getActionType, gives false here, and null gives
     * the default.
     */
    public boolean isJumpEnabled(boolean defaultValue) {
        return clickable == null ? defaultValue : clickable == 1;
    }

    /**
     * 0: no button, 1: open the link, else: the app.
     */
    public int getActionType() {
        // null maps to 0, so an ad without a clickable value shows no button.
        return or(clickable, 0);
    }

    public String getClickParams() {
        return clickParams;
    }

    public String getJumpUrl() {
        return url;
    }

    public Integer getIsFullscreen() {
        return isFullscreen;
    }

    public int getFullScreenFlag() {
        return or(isFullscreen, 0);
    }

    /**
     * Same as getHideTag(0).
     */
    public int getHideTag() {
        return or(hideTag, 0);
    }

    public int getHideTag(int defaultValue) {
        return or(hideTag, defaultValue);
    }

    public Integer getIsShowAd() {
        return isShowAd;
    }

    /**
     * 1 is true, any other number is false, and null gives the default.
     */
    public boolean isSplashTipVisible(boolean defaultValue) {
        return isShowAd == null ? defaultValue : isShowAd == 1;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public Integer getSettlement() {
        return settlement;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public String getPlanName() {
        return planName;
    }

    public Integer getStyle() {
        return style;
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * The app an app ad promotes.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * The apps an exit screen recommends.
     */
    public List<AppInfo> getAppList() {
        return appList;
    }
}
