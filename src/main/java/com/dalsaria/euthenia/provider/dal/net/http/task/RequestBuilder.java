package com.dalsaria.euthenia.provider.dal.net.http.task;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.http.task.Request;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;

import org.json.JSONArray;

/**
 * Starts ad server requests: a fluent front of Request under the names its callers use.
 */
public class RequestBuilder {

    public <R extends ResponseModel> Builder<R> request(String url, R response, Scheduler scheduler) {
        return new Builder<>(Request.create(url, response, scheduler));
    }

    public <R extends ResponseModel> Builder<R> request(String url, R response) {
        return new Builder<>(Request.create(url, response));
    }

    public <R extends ResponseModel> Builder<R> newRequest(String url, R response) {
        return request(url, response);
    }

    /**
     * One request being built. Signing, encryption and response caching are not part of this protocol:
     * those calls change nothing.
     */
    public static final class Builder<R extends ResponseModel> {

        private final Request<R> request;

        Builder(Request<R> request) {
            this.request = request;
        }

        public Builder<R> setPost(boolean post) {
            if (post) {
                request.usePost();
            } else {
                request.useGet();
            }
            return this;
        }

        public Builder<R> post() {
            return setPost(true);
        }

        public Builder<R> addParam(String key, Object value) {
            request.addParameter(key, value);
            return this;
        }

        public Builder<R> param(String key, Object value) {
            return addParam(key, value);
        }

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

        public Builder<R> enableRetry() {
            return retry(true);
        }

        /**
         * Where the listener is called.
         */
        public Builder<R> setScheduler(Scheduler scheduler) {
            request.setDispatcher(scheduler);
            return this;
        }

        public Builder<R> setListener(ResponseListener<R> listener) {
            request.setListener(listener);
            return this;
        }

        public Builder<R> listener(ResponseListener<R> listener) {
            return setListener(listener);
        }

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

        public void execute() {
            request.execute();
        }

        public void enqueue() {
            request.execute();
        }
    }
}
