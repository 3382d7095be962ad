/*
 * Contract for uploading a possibly null list of models in one call, which may throw while
 * building JSON.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONException;

public interface BatchSender<T> {

    void send(@Nullable List<T> models) throws JSONException;

}
