/*
 * Parses an answer body in two steps: the public parse reads the shared fields, then calls the
 * protected hook so a subclass can read its own.
 */
package com.dalsaria.euthenia.provider.dal.net.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad server answer: a JSON object with "code" (0 = success), "message" and an optional "suspicious"
 * flag; subclasses read the rest.
 */
public abstract class ResponseModel {

    private static final int SUCCESS = 0;

    /**
     * -1 until parsed, so an answer that was never parsed, or that lacks code, is not a success.
     */
    private int code = -1;
    private String message;
    private Boolean suspicious;

    public void parse(String body, Class<?> type) throws JSONException {
        JSONObject json = new JSONObject(body);
        code = json.optInt("code", -1);
        message = json.optString("message", null);
        // getBoolean throws JSONException when suspicious is present but neither a boolean nor the
        // text true or false.
        suspicious = json.has("suspicious") ? json.getBoolean("suspicious") : null;
        parse(json);
    }

    protected abstract void parse(JSONObject json) throws JSONException;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isSuspicious(boolean defaultValue) {
        return suspicious == null ? defaultValue : suspicious;
    }
}
