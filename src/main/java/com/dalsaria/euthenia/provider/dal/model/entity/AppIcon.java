/*
 * Holds a host app's icon URL, its md5 and the package it belongs to; the setters use short names,
 * while the fields keep the names app_icon_url, app_icon_md5 and from_package_name that the row
 * mapping needs.
 */
package com.dalsaria.euthenia.provider.dal.model.entity;

import java.io.Serializable;

/**
 * The host app's icon as the ad server gives it: a row of table "app_icon".
 */
public class AppIcon implements Serializable {

    private String appIconUrl;
    private String appIconMd5;
    private String fromPackageName;

    public void setUrl(String url) {
        this.appIconUrl = url;
    }

    public String getUrl() {
        return appIconUrl;
    }

    public void setMd5(String md5) {
        this.appIconMd5 = md5;
    }

    public String getMd5() {
        return appIconMd5;
    }

    public void setPackageName(String packageName) {
        this.fromPackageName = packageName;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }
}
