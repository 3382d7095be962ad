/*
 * Parses one JSON answer into typed lists through AdEntityMapper.fromJson. It keeps the icon's URL
 * and checksum as plain strings; the getters return what the last parse set.
 */
package com.dalsaria.euthenia.provider.core.net.http.response;

import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The ad list: placements ("ads"), advertisements ("configs") and the host app's icon; the batch transmit
 * answers with it too ("ads" then carry adid and time_stamp).
 */
public class AdResponse extends ResponseModel {

    private List<AdInfo> ads;
    private List<AdConfig> configs;
    private String iconUrl;
    private String iconMd5;

    @Override
    protected void parse(JSONObject json) {
        // A missing array is parsed as "[]" rather than passed on as null.
        ads = list(json.optJSONArray("ads"), AdInfo.class);
        configs = list(json.optJSONArray("configs"), AdConfig.class);
        // optString with a null fallback keeps an absent key as null instead of the empty string.
        iconUrl = json.optString("icon_url", null);
        iconMd5 = json.optString("icon_md5", null);
    }

    private static <T> List<T> list(JSONArray array, Class<T> type) {
        // listOf(type) gives fromJson the element type the array is read as.
        return AdEntityMapper.fromJson(array == null ? "[]" : array.toString(), AdEntityMapper.listOf(type));
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    public List<AdConfig> getConfigs() {
        return configs;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconMd5() {
        return iconMd5;
    }
}
