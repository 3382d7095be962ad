/*
 * Serializable data holder for one recommended app, as read from the ad config and shown on a
 * download card. Apart from the icon bitmap, which AdDataLoader fills from iconUrl, its fields are
 * plain values set from outside. Identity rests on the package name through equals, and the list
 * operations in AdDataLoader and in RecommendAdView's install receiver depend on that.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.util.router.RouterInfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String appId;
    /**
     * Passed to DownloadManager.deleteDownloadEntry when the matching app gets installed.
     */
    private String downloadId;
    /**
     * Identity key: equals compares only this field, and the install receiver matches it against
     * the newly installed package name.
     */
    private String packageName;
    private String versionName;
    private String developer;
    private String category;
    private String size;
    private String label;
    private String imageUrl;
    private String iconUrl;
    private String updateTime;
    /**
     * Set from the bitmap downloaded for iconUrl, and stays null when that load yields nothing.
     */
    private Bitmap icon;
    private RouterInfo iconInfo;
    private String description;
    private String downloadUrl;


    public String getAppId() {
        return appId;
    }

    public void setIcon(Bitmap bitmap) {
        this.icon=bitmap;
    }
    public void setIconInfo(RouterInfo info) {
        this.iconInfo=info;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Equality is by package name alone, so ArrayList.removeAll and remove treat two entries for
     * the same package as the same app. This instance's packageName must be non-null. A non-null
     * argument that is not an AppInfo fails the cast with ClassCastException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            //two app are equals if they have the same package name
            return packageName.equals(((AppInfo) obj).getPackageName());
        }
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getIcon() {
        return icon;
    }


    public RouterInfo getIconInfo() {
        return iconInfo;
    }

}
