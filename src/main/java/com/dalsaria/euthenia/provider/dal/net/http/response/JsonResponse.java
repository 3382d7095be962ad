/*
 * Reads only code, message and suspicious, which ResponseModel.parse handles before calling this
 * empty hook.
 */
package com.dalsaria.euthenia.provider.dal.net.http.response;

import org.json.JSONObject;

/**
 * An answer with only the common fields.
 */
public class JsonResponse extends ResponseModel {

    @Override
    protected void parse(JSONObject json) {
    }
}
