/*
 * Runs one HTTP exchange for a Request and reports the outcome to its listener on the request's
 * dispatcher. run() starts a thread that calls execute(). There, prepare() applies the global
 * request interceptors, and the subclass hooks buildUrl() and buildBody() shape the URL and POST
 * body. The connection is then configured and connected, and handleResponseCode() turns the reply
 * into the request's pending response. Failures go to dispatchError(), which may rewrite the URL
 * through switchToOriginHost() and run the request again instead of reporting. Every attempt works
 * on the same Request object, so a rewritten URL stays on it.
 */
package com.dalsaria.euthenia.provider.http.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.net.http.UrlHelper;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public abstract class HttpTask<R extends ResponseModel> implements Runnable {

    static final String TAG = HttpTask.class.getSimpleName();

    /**
     * This object is shared with any retry: switchToOriginHost() changes its URL, and
     * Request.execute() builds a fresh task from it.
     */
    @NonNull
    protected Request<R> request;

    public HttpTask(@NonNull Request<R> request) {
        this.request = request;
    }

    /**
     * Matches the suffix anywhere in the URL string, not only in the host part.
     */
    private boolean isCdnUrl(String url) {
        return url.contains(".mirror.example");
    }

    private void disconnect(@Nullable HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 请求失败时，若当前为cdn地址且允许替换，则替换域名，返回是否需要重新请求
     */
    final boolean switchToOriginHost() {
        // oldHost is the domain suffix the current URL is judged to contain, and it is passed to
        // UrlHelper.replaceHost to produce the candidate URL.
        String oldHost = isCdnUrl(request.getUrl()) ? ".mirror.example" : ".origin.example";
        String defaultHistUrl = UrlHelper.replaceHost(request.getUrl(),oldHost);
        String newUrl;
        if (request.isUseCdnDomain()){
            newUrl = UrlHelper.replaceHost(request.getUrl(), oldHost);
        }else{
            newUrl = defaultHistUrl;
        }
        // A retry is allowed only when the URL contains the mirror suffix and the request enabled
        // auto replacement. Only then is the URL overwritten; otherwise the request is left
        // untouched.
        final boolean canBack = isCdnUrl(request.getUrl()) && request.isAutoReplaceUrl();
        if (canBack) {
            request.setUrl(newUrl);
        }
        return canBack;
    }

    /**
     * Hands this Runnable to the scheduler's execute(), so the scheduler decides where run() is
     * invoked.
     */
    public void schedule(AdLoadRequest scheduler) {
        scheduler.execute(this);
    }


    /**
     * Without a listener nothing happens at all, including no retry. Otherwise, on the dispatcher,
     * it either re-executes the request or calls onFailure. An AdBindException supplies its own
     * code and text, and any other throwable is reported with code -1. Exceptions thrown by the
     * listener are only logged.
     */
    public void dispatchError(final Throwable throwable) {
        final ResponseListener<R> listener = request.getListener();
        if (listener != null) {
            request.getDispatcher().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.error(TAG, request.getUrl());
                        Logger.error("dispatchFailed", "onFailed ---" + request.getUrl()+"throwable="+throwable);
                        // A retry replaces the failure report, so the listener only hears how the
                        // new attempt ends. switchToOriginHost must run first because execute()
                        // reads the rewritten URL.
                        if (switchToOriginHost()) {
                            request.execute();
                        } else {
                            if (throwable instanceof AdBindException) {
                                final AdBindException e = (AdBindException) throwable;
                                listener.onFailure(e.getCode(), e.toString(), e);
                            } else {
                                listener.onFailure(-1, "有些不对劲", throwable);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    } catch (Throwable ee) {
                        Logger.error(TAG, ee);
                    }
                }
            });
        }
    }

    /**
     * If onSuccess throws, that throwable is passed to dispatchError. The listener may then get
     * onFailure, or trigger a retry, after already being handed a success.
     */
    private void dispatchSuccess(final R response) {
        final ResponseListener<R> listener = request.getListener();
        if (listener != null) {
            request.getDispatcher().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onSuccess(response);
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                        dispatchError(e);
                    }
                }
            });
        }
    }

    /**
     * 拼接请求的url
     */
    @NonNull
    protected abstract String buildUrl(@NonNull String url);

    protected abstract void buildBody(@NonNull StringBuilder stringBuilder);


    /**
     * 在run方法中执行
     */
    @VisibleForTesting
    public R execute() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyManagementException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Both resources are declared outside the try so the finally block can release whichever
        // of them was created.
        HttpURLConnection connection = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Interceptors run before buildUrl, so any change they make to the request is part of
            // this attempt. An exception from one aborts the attempt.
            prepare();

            String url = buildUrl(request.getUrl());
            Logger.debug(TAG, "get url = " + url);
            connection = openConnection(url);
            // openConnection yields null for any scheme other than http or https.
            if (connection == null) {
                throw new AdBindException("OpenConnection failed(URLConnection is null, protocol must be `http` or `https`).");
            }
            // The Request setters replace zero or negative timeouts with 30000 ms, so these values
            // are always positive.
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            // Output is enabled only for METHOD_POST, and the comparison is case-sensitive against
            // "Post".
            connection.setDoOutput(Request.METHOD_POST.equals(request.getMethod()));

            String method = request.getMethod();
            // The method constants are mixed case ("Get", "Post"), so they are upper-cased for
            // HttpURLConnection, giving "POST". The original string is kept for the switch below.
            connection.setRequestMethod(method.toUpperCase(Locale.ENGLISH));
            // Headers are added in key order. addRequestProperty adds a value rather than
            // replacing one already set.
            TreeMap<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.connect();

            /*
            获取请求方式，判断请求方式，如果是post,获取outStream
             */
            switch (method) {
                // Only METHOD_POST writes a body. Any other method goes straight to reading the
                // response. The body must be written before getResponseCode() is called.
                case Request.METHOD_POST:
                    OutputStream outputStream = connection.getOutputStream();
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    StringBuilder postParams = new StringBuilder();

                    buildBody(postParams);
                    Logger.debug(TAG, "post params = " + postParams.toString());
                    // An empty body writes nothing, although output stays enabled.
                    if (postParams.length() > 0) {
                        bufferedWriter.write(postParams.toString());
                        bufferedWriter.flush();
                    }

                    break;
            }

            // Subclasses decide which status codes count as success; the base version accepts only
            // 200.
            int responseCode = connection.getResponseCode();
            return handleResponseCode(connection, responseCode);
        } finally {
            // The return value is computed before this block runs, so the body has been fully read
            // before the connection is disconnected.
            IoUtils.close(bufferedWriter);
            disconnect(connection);
        }
    }

    @Override
    public void run() {
        // Each call starts its own thread, so the network work leaves the scheduler's thread.
        // Every Throwable, including Errors, is routed to dispatchError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final R response = execute();
                    dispatchSuccess(response);
                } catch (Throwable e) {
                    dispatchError(e);
                }

            }
        }).start();

    }

    @NonNull
    public Request<R> getRequest() {
        return request;
    }

    @Nullable
    private HttpURLConnection openConnection(String urlString) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection connection = null;

        // A URL with an unknown protocol makes new URL throw MalformedURLException, an
        // IOException. A known protocol other than http or https leaves the connection null.
        URL url = new URL(urlString);
        final String protocol = url.getProtocol();
        if ("https".equalsIgnoreCase(protocol)) {
            // 使用系统默认的证书校验
            connection = (HttpURLConnection) url.openConnection();

        } else if ("http".equalsIgnoreCase(protocol)) {
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }

    @NonNull
    protected StringBuilder readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null stream, as getErrorStream can return, gives an empty builder. Lines are joined
        // without separators, so "a\nb" becomes "ab".
        if (inputStream != null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                IoUtils.close(bufferedReader);
            }
        }
        return sb;
    }

    protected R handleResponseCode(HttpURLConnection connection, int responseCode) throws IOException, JSONException {
        // Any code other than 200 throws, including 201, 204 and any 3xx left after redirects. The
        // exception message carries the error body and the request's toString.
        if (HttpURLConnection.HTTP_OK != responseCode) {
            StringBuilder errorBody = readStream(connection.getErrorStream());
            throw new AdBindException("ResponseCode: " + responseCode + ", errorStream: " + errorBody.toString() + ", request: " + request, null);
        }
        return handleResponse(connection);
    }

    protected R handleResponse(HttpURLConnection connection) throws IOException, JSONException {
        StringBuilder body = readStream(connection.getInputStream());
        // The response object given at creation is filled in place and returned, so a retried
        // request reuses the same instance. parse receives the object's own runtime class.
        R pendingResponse = request.getPendingResponse();
        pendingResponse.parse(body.toString(), pendingResponse.getClass());
        //response 拦截器
        List<ResponseInterceptor> interceptors = RequestManager.getInstance().getResponseInterceptors();
        for (ResponseInterceptor interceptor : interceptors) {
            interceptor.onResponse(request, pendingResponse);
        }
        return pendingResponse;
    }

    //请求前的准备描述
    protected void prepare() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Walks the global list in registration order each time a request is executed, retries
        // included.
        for (RequestInterceptor interceptor : RequestManager.getInstance().getInterceptors()) {
            interceptor.intercept(request);
        }

    }

}
