/*
 * Callback HttpTask runs on each parsed response before delivering it.
 */
package com.dalsaria.euthenia.provider.http.task;

import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

/**
 * Http  response拦截
 */
public interface ResponseInterceptor {

    public void onResponse(Request request, ResponseModel model);
}
