/*
 * Process-wide registry shared by all tasks. It maps method strings to task factories, with Get
 * and Post registered at construction. It also keeps the ordered request and response interceptor
 * lists that HttpTask walks on every attempt.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.util.function.Factory2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RequestManager {

    private HashMap<String, Factory2<Request<?>, HttpTask<?>>> factories = new HashMap<>();
    private List<RequestInterceptor> interceptors = new ArrayList<>();
    private List<ResponseInterceptor> responseInterceptors = new ArrayList<>();

    /**
     * Package-private, so outside code reaches the manager through getInstance().
     */
    RequestManager() {
        factories.put(Request.METHOD_GET, new Factory2<Request<?>, HttpTask<?>>() {
            @Override
            public HttpTask<?> create(Request<?> request) {
                return new GetTask<>(request);
            }
        });

        factories.put(Request.METHOD_POST, new Factory2<Request<?>, HttpTask<?>>() {
            @Override
            public HttpTask<?> create(Request<?> request) {
                return new PostTask<>(request);
            }
        });

    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加拦截器
     */
    public RequestManager addInterceptor(RequestInterceptor interceptor) {
        // Duplicates by equals are ignored, so registering the same interceptor twice still runs
        // it once per attempt.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /**
     * 添加拦截器
     */
    public RequestManager addResponseInterceptor(ResponseInterceptor interceptor) {
        if (!responseInterceptors.contains(interceptor)) {
            responseInterceptors.add(interceptor);
        }
        return this;
    }

    @NonNull
    public Factory2<Request<?>, HttpTask<?>> getFactory(String method) {
        // HashMap keys match exactly, so "GET" or "post" find no factory and this throws.
        final Factory2<Request<?>, HttpTask<?>> factory = factories.get(method);
        if (factory == null) {
            throw new AdBindException("");
        }
        return factory;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect later
     * requests.
     */
    public List<RequestInterceptor> getInterceptors() {
        return interceptors;
    }

    public List<ResponseInterceptor> getResponseInterceptors() {
        return responseInterceptors;
    }

}
