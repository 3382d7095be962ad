/*
 * Raw-text variant of HttpTask, used for TextResponse targets. It skips request interceptors,
 * sends the URL as is with no body, and accepts any status from 1 to 399. It stores the status
 * code, body and error body in the TextResponse without parsing and without running response
 * interceptors.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.dal.net.http.response.TextResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public class TextTask extends HttpTask {

    public TextTask(@NonNull Request request) {
        super(request);
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected ResponseModel handleResponseCode(HttpURLConnection connection, int responseCode) throws IOException {
        return parseTextResponse(connection, responseCode);
    }


    @NonNull
    @Override
    protected String buildUrl(@NonNull String url) {
        return url;
    }

    @Override
    protected void buildBody(@NonNull StringBuilder stringBuilder) {

    }

    protected TextResponse parseTextResponse(HttpURLConnection connection, int responseCode) throws IOException {
        TextResponse pendingResponse = (TextResponse) request.getPendingResponse();
        // For example, 204 or 302 succeed, while 0, -1 (no valid status line) or any code of 400
        // or above throw with the error stream in the message.
        if (0 >= responseCode || HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
            throw new AdBindException("ResponseCode: " + responseCode + ", errorStream: " + readStream(connection.getErrorStream()).toString() + ", request: " + request, null);
        }
        pendingResponse.setResponseCode(responseCode);
        final StringBuilder stream = readStream(connection.getInputStream());
        // The error stream is read on success as well; when it is null this stores an empty
        // string.
        final StringBuilder errorStram = readStream(connection.getErrorStream());
        pendingResponse.setBody(stream.toString());
        pendingResponse.setErrorBody(errorStram.toString());
        return pendingResponse;
    }
}
