/*
 * Builds GET requests: the request's submit parameters are appended to the URL as a query string,
 * and no body is sent.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

import java.util.Map;
import java.util.TreeMap;

public class GetTask<R extends ResponseModel> extends HttpTask<R> {

    public GetTask(@NonNull Request<R> request) {
        super(request);
    }

    @NonNull
    @Override
    protected String buildUrl(@NonNull String url) {
        final TreeMap<String, String> submitParams = request.getSubmitParams();
        if (submitParams != null && !submitParams.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : submitParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        return url;
    }

    @Override
    protected void buildBody(@NonNull StringBuilder stringBuilder) {

    }
}
