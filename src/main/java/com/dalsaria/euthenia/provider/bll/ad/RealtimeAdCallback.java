/*
 * Turns the realtime endpoint's reply into a single subscriber call. A successful reply that
 * carries an ad is delivered, and every other outcome (transport failure, non-success code or
 * missing ad) becomes deliverError. The subscriber here is the AdValidateCallback built in
 * AdLoader.requestAdsIfIdle.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.net.http.response.RealtimeResponse;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

/**
 * 实时广告
 */
class RealtimeAdCallback implements ResponseListener<RealtimeResponse> {
    final AdLoader loader;
    private final AdSubscriber callback;

    RealtimeAdCallback(AdLoader loader, AdSubscriber callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg, @Nullable Throwable throwable) {
        // The throwable is marked nullable, so the subscriber can receive a null error.
        callback.deliverError(throwable);
    }

    @Override
    public void onSuccess(@NonNull RealtimeResponse realtimeResponse) {
        if (realtimeResponse.isSuccess()) {
            AdInfo realtimeAd = realtimeResponse.getAd();
            if (realtimeAd != null) {
                callback.deliver(realtimeAd);
            } else {
                callback.deliverError(new AdBindException("real time interface does not return ads!"));
            }
        } else {
            // The response code goes into the message; a reply with code 3, for example, reports
            // "real time interface return code = 3".
            callback.deliverError(new AdBindException("real time interface return code = " + realtimeResponse.getCode()));
        }
    }

}
