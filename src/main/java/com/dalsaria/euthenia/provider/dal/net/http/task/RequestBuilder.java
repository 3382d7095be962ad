/*
 * Wraps Request.create in a Builder whose methods each forward to one Request method and return
 * the same builder. A call chain ends in execute, which hands the built request to
 * Request.execute.
 */
package com.dalsaria.euthenia.provider.dal.net.http.task;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.http.task.Request;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;

import org.json.JSONArray;

/**
 * Starts ad server requests: a fluent front of Request under the names its callers use.
 */
public class RequestBuilder {

    public <R extends ResponseModel> Builder<R> request(String url, R response, AdLoadRequest scheduler) {
        return new Builder<>(Request.create(url, response, scheduler));
    }

    public <R extends ResponseModel> Builder<R> request(String url, R response) {
        return new Builder<>(Request.create(url, response));
    }

    /**
     * One request being built. Signing, encryption and response caching are not part of this protocol:
     * those calls change nothing.
     */
    public static final class Builder<R extends ResponseModel> {

        /**
         * Final, so each builder drives exactly the Request it was created with.
         */
        private final Request<R> request;

        Builder(Request<R> request) {
            this.request = request;
        }

        /**
         * true picks POST and false picks GET, so once this is called the method is always set
         * explicitly.
         */
        public Builder<R> setPost(boolean post) {
            if (post) {
                request.usePost();
            } else {
                request.useGet();
            }
            return this;
        }

        public Builder<R> addParam(String key, Object value) {
            request.addParameter(key, value);
            return this;
        }

        /**
         * Adds the whole array as one parameter under key through addJsonArrayParam, not
         * addParameter.
         */
        public Builder<R> addJsonParam(String key, JSONArray value) {
            request.addJsonArrayParam(key, value);
            return this;
        }

        /**
         * On failure, a request to the mirror host is sent once more to the origin host.
         */
        public Builder<R> retry(boolean retry) {
            request.setAutoReplaceUrl(retry);
            return this;
        }

        /**
         * Where the listener is called.
         */
        public Builder<R> setScheduler(AdLoadRequest scheduler) {
            request.setDispatcher(scheduler);
            return this;
        }

        public Builder<R> setListener(ResponseListener<R> listener) {
            request.setListener(listener);
            return this;
        }

        /**
         * Milliseconds, passed on as given; this builder does not check the value, so 0 or a
         * negative number reaches Request unchanged.
         */
        public Builder<R> connectTimeout(int millis) {
            request.setConnectTimeout(millis);
            return this;
        }

        public Builder<R> readTimeout(int millis) {
            request.setReadTimeout(millis);
            return this;
        }

        public Builder<R> setSign(boolean sign) {
            return this;
        }

        public Builder<R> encrypt(boolean encrypt) {
            return this;
        }

        public Builder<R> cacheResponse() {
            return this;
        }

        /**
         * Ends the chain and returns nothing; the outcome reaches the caller through the listener
         * and the response object given to request.
         */
        public void execute() {
            request.execute();
        }
    }
}
