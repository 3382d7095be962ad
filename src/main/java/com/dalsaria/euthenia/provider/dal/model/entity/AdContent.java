/*
 * Holds one media file row as Gson fills it; the getters rename the stored spellings (converurl
 * becomes getCoverUrl, closetime becomes getCloseTime), while the fields keep them because the
 * naming policy must map each field to its column exactly.
 */
package com.dalsaria.euthenia.provider.dal.model.entity;

import java.io.Serializable;

/**
 * One media file of an advertisement: a row of table "ad_content" (ad_media_url, md5, converurl for the
 * cover and convermd5 for its md5...).
 */
public class AdContent implements Serializable {

    private String uuid;
    private Long adid;
    private String adMediaUrl;
    private Integer adType;
    private String md5;
    /**
     * m3u8url, convermd5 and converurl have no capitals, so the naming policy passes them through
     * as the column names.
     */
    private String m3u8url;
    private String convermd5;
    private String converurl;
    private Long closetime;
    private Long materialbyte;

    public String getUuid() {
        return uuid;
    }

    public Long getAdid() {
        return adid;
    }

    public void setAdId(Long adid) {
        this.adid = adid;
    }

    public String getUrl() {
        return adMediaUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getCoverUrl() {
        return converurl;
    }

    public String getCoverMd5() {
        return convermd5;
    }

    public Integer getType() {
        return adType;
    }

    public String getM3u8Url() {
        return m3u8url;
    }

    public Long getCloseTime() {
        return closetime;
    }

    public Long getMaterialByte() {
        return materialbyte;
    }
}
