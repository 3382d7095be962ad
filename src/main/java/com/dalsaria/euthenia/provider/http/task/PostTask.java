/*
 * Builds POST requests: the URL is left unchanged and the submit parameters are sent as a
 * URL-encoded form body.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

import java.util.Map;
import java.util.TreeMap;

public class PostTask<R extends ResponseModel> extends HttpTask<R> {

    public PostTask(@NonNull Request<R> request) {
        super(request);
    }

    @NonNull
    @Override
    protected String buildUrl(@NonNull String url) {
        return url;
    }

    @Override
    protected void buildBody(@NonNull StringBuilder stringBuilder) {
        TreeMap<String, String> submitParams = request.getSubmitParams();
        // A Uri.Builder with no scheme or path is used only for encoding. getEncodedQuery gives,
        // for example, a=1&b=x%20y for keys a and b in TreeMap order. A null or empty map appends
        // nothing.
        if (submitParams != null && !submitParams.isEmpty()) {
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : submitParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            stringBuilder.append(builder.build().getEncodedQuery());
        }
    }
}
