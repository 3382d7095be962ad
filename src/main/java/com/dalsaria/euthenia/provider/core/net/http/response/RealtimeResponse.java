/*
 * Reads the single "ad" object of an answer into an AdInfo; getAd returns null when the answer has
 * no such object.
 */
package com.dalsaria.euthenia.provider.core.net.http.response;

import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

import org.json.JSONObject;

/**
 * The ad to show now at a position ("ad", with its advertisement and contents), if any.
 */
public class RealtimeResponse extends ResponseModel {

    private AdInfo ad;

    @Override
    protected void parse(JSONObject json) {
        JSONObject object = json.optJSONObject("ad");
        // The object is turned back into JSON text so the same AdEntityMapper.fromJson used for
        // lists can map it.
        ad = object == null ? null : AdEntityMapper.<AdInfo>fromJson(object.toString(), AdInfo.class);
    }

    public AdInfo getAd() {
        return ad;
    }
}
