/*
 * Holds the raw HTTP status, body and error body, set by the caller; its parse hook reads nothing.
 */
package com.dalsaria.euthenia.provider.dal.net.http.response;

import org.json.JSONObject;

/**
 * A plain-text answer (tracking URLs), kept as it came.
 */
public class TextResponse extends ResponseModel {

    private Integer responseCode;
    private String body;
    private String errorBody;

    @Override
    protected void parse(JSONObject json) {
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    /**
     * Prints the full body and error body, so logging it logs both in full.
     */
    @Override
    public String toString() {
        return "TextResponse{responseCode=" + responseCode + ", body='" + body + "', errorBody='" + errorBody + "'}";
    }
}
