/*
 * Receives a request's outcome via its dispatcher: the filled response, or a code, message and
 * cause.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

public interface ResponseListener<T extends ResponseModel> {

    void onSuccess(@NonNull T response);

    void onFailure(int code, String msg, @Nullable Throwable e);

}
