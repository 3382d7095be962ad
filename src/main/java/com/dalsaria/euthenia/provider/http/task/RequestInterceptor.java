/*
 * Hook that lets registered code change a Request before it is sent. HttpTask.prepare() calls
 * every registered interceptor in order on each attempt; TextTask skips this.
 */
package com.dalsaria.euthenia.provider.http.task;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Request拦截器
 */
public interface RequestInterceptor {

    /**
     * An exception thrown here aborts the attempt and reaches the listener through dispatchError.
     */
    void intercept(Request<?> request) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;

}
