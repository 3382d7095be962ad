/*
 * Describes one HTTP call: URL, method, timeouts, headers, parameter maps, the response object to
 * fill, the listener and two schedulers. It is configured through chained setters. execute() turns
 * it into a task with createTask(), which gives a TextTask for TextResponse targets and otherwise
 * uses the RequestManager factory for the method. That task is then scheduled on taskScheduler.
 * Listener callbacks are delivered through dispatcher, while the task thread reads and may rewrite
 * fields such as the URL.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.thread.ThreadPools;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.dal.net.http.response.TextResponse;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request<R extends ResponseModel> {

    /**
     * These strings are also the keys of RequestManager's factory map and are compared
     * case-sensitively in HttpTask, so setMethod needs these exact values.
     */
    public static final String METHOD_GET = "Get";
    public static final String METHOD_POST = "Post";

    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
    private static final int DEFAULT_READ_TIMEOUT = 30000;
    static final String TAG = Request.class.getSimpleName();

    private String url;
    private String method = METHOD_GET;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    private boolean useCdnDomain;
    /**
     * 请求失败后，是否替换域名再请求一次
     */
    private boolean autoReplaceUrl;

    /**
     * Executor through which listener callbacks are delivered.
     */
    private AdLoadRequest dispatcher = Schedulers.MAIN;

    @Nullable
    private TreeMap<String, String> headers;
    /**
     * 是否使用通用的参数
     */
    private boolean generalParametersEnable = true;
    /**
     * GetTask and PostTask send only submitParams; this map and the two JSON maps are exposed
     * through getters.
     */
    @Nullable
    private TreeMap<String, String> parameters;
    @Nullable
    private TreeMap<String, JSONObject> jsonObjectParams;
    @Nullable
    private TreeMap<String, JSONArray> jsonArrayParams;
    @Nullable
    private TreeMap<String, String> submitParams;
    private boolean synchronous;
    /**
     * The factory constructors replace this default with the given scheduler or with one over
     * ThreadPools.NET_EXECUTOR. Only the public no-argument constructor keeps BACKGROUND.
     */
    private AdLoadRequest taskScheduler = Schedulers.BACKGROUND;
    /**
     * Filled in place by the task and then passed to onSuccess.
     */
    @NonNull
    private R pendingResponse;
    @Nullable
    ResponseListener<R> listener;

    @VisibleForTesting
    public Request() {
    }

    private Request(String url, @NonNull R pendingResponse) {
        this(url, pendingResponse, Schedulers.of(ThreadPools.NET_EXECUTOR));
    }


    private Request(String url, @NonNull R pendingResponse, AdLoadRequest taskScheduler) {
        this.url = url;
        this.pendingResponse = pendingResponse;
        this.taskScheduler = taskScheduler;
    }


    public static <T extends ResponseModel> Request<T> create(String url, T pendingResponse) {
        return new Request<>(url, pendingResponse);
    }

    public static <T extends ResponseModel> Request<T> create(String url, T pendingResponse, AdLoadRequest taskScheduler) {
        return new Request<>(url, pendingResponse, taskScheduler);
    }

    /**
     * 设置连接超时时间（默认：30000ms）
     */
    public Request<R> setConnectTimeout(int connectTimeout) {
        // Zero or negative values fall back to 30000 ms. For example, setConnectTimeout(0) stores
        // 30000, while 5000 is kept as 5000.
        this.connectTimeout = connectTimeout <= 0 ? DEFAULT_CONNECT_TIMEOUT : connectTimeout;
        return this;
    }

    /**
     * 设置分发器
     */
    public Request<R> setDispatcher(@NonNull AdLoadRequest dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    /**
     * 监听请求
     */
    public Request<R> setListener(ResponseListener<R> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 添加请求头
     */
    public Request<R> addHeader(String key, Object value) {
        // The map is created on first use and the value goes through String.valueOf, so a null
        // value is stored as "null". A repeated key replaces the earlier value.
        if (headers == null) {
            headers = new TreeMap<>();
        }
        headers.put(key, String.valueOf(value));
        return this;
    }

    public Request<R> addJsonArrayParam(String key, @Nullable JSONArray value) {
        // Null values are skipped rather than stored. A repeated key replaces the earlier array.
        if (value != null) {
            if (jsonArrayParams == null) {
                jsonArrayParams = new TreeMap<>();
            }
            jsonArrayParams.put(key, value);
        }
        return this;
    }

    public Request<R> addJsonObjectParam(String key, @Nullable JSONObject value) {
        if (value != null) {
            if (jsonObjectParams == null) {
                jsonObjectParams = new TreeMap<>();
            }
            jsonObjectParams.put(key, value);
        }
        return this;
    }

    /**
     * 是否使用cdn域名（默认：false）
     */
    public Request<R> setUseCdnDomain(boolean useCdnDomain) {
        this.useCdnDomain = useCdnDomain;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置读数据超时时间（只适用于获取流）（默认：30000ms）
     */
    public Request<R> setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout <= 0 ? DEFAULT_READ_TIMEOUT : readTimeout;
        return this;
    }

    public Request<R> addParameter(String key, @Nullable Object value) {
        // Unlike addHeader, a null value is skipped.
        if (value != null) {
            if (parameters == null) {
                parameters = new TreeMap<>();
            }
            parameters.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * 请求失败后自动替换域名
     */
    public Request<R> setAutoReplaceUrl(boolean autoReplaceUrl) {
        this.autoReplaceUrl = autoReplaceUrl;
        return this;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Any string is accepted here, but a value without a registered factory makes createTask throw
     * when execute() runs.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public Request<R> useGet() {
        this.method = METHOD_GET;
        return this;
    }

    /**
     * These are the parameters GetTask puts in the query and PostTask puts in the body. The
     * TreeMap keeps them sorted by key.
     */
    public Request<R> addSubmitParam(String key, @Nullable Object value) {
        if (value != null) {
            if (submitParams == null) {
                submitParams = new TreeMap<>();
            }
            submitParams.put(key, String.valueOf(value));
        }
        return this;
    }

    public Request<R> setGeneralParametersEnable(boolean generalParametersEnable) {
        this.generalParametersEnable = generalParametersEnable;
        return this;
    }

    public Request<R> usePost() {
        this.method = METHOD_POST;
        return this;
    }

    public Request<R> setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        return this;
    }

    public boolean isUseCdnDomain() {
        return useCdnDomain;
    }

    public boolean isAutoReplaceUrl() {
        return autoReplaceUrl;
    }

    @NonNull
    public AdLoadRequest getDispatcher() {
        return dispatcher;
    }

    @Nullable
    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public TreeMap<String, String> getParameters() {
        return parameters;
    }

    @Nullable
    public TreeMap<String, JSONObject> getJsonObjectParams() {
        return jsonObjectParams;
    }

    @Nullable
    public TreeMap<String, JSONArray> getJsonArrayParams() {
        return jsonArrayParams;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }


    public int getReadTimeout() {
        return readTimeout;
    }

    @Nullable
    public TreeMap<String, String> getSubmitParams() {
        return submitParams;
    }

    @NonNull
    public R getPendingResponse() {
        return pendingResponse;
    }

    @Nullable
    public ResponseListener<R> getListener() {
        return listener;
    }

    /**
     * Each call creates a new task, which is how HttpTask performs a retry. Only failures while
     * creating or scheduling the task are caught here, such as an unknown method; they are
     * reported once as onFailure with code -1 on the dispatcher.
     */
    public void execute() {
        try {
            createTask().schedule(taskScheduler);
        } catch (final Throwable throwable) {
            if (listener != null) {
                dispatcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onFailure(-1, "请求失败", throwable);
                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        }
    }

    @VisibleForTesting
    public HttpTask<?> createTask() {
        final HttpTask<?> result;
        // TextResponse targets always get a TextTask, whatever the method. Because TextTask keeps
        // the URL and writes no body, submit parameters are not sent for them.
        if (pendingResponse instanceof TextResponse) {
            result = new TextTask((Request<TextResponse>) this);
        } else {
            // getFactory throws AdBindException for a method string with no registered factory,
            // which execute() turns into onFailure.
            result = RequestManager.getInstance().getFactory(method).create(this);
        }
        return result;
    }

    public boolean isGeneralParametersEnable() {
        return generalParametersEnable;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    @Override
    public String toString() {
        // This text is embedded in AdBindException messages, so it includes the URL, the headers
        // and all parameter maps.
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", generalParametersEnable=" + generalParametersEnable +
                ", parameters=" + parameters +
                ", parameterJos=" + jsonObjectParams +
                ", parameterJas=" + jsonArrayParams +
                ", submitParameters=" + submitParams +
                ", taskAdScheduler=" + taskScheduler +
                ", pendingResponse=" + pendingResponse +
                ", listener=" + listener +
                '}';
    }

}
