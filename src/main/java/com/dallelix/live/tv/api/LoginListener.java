/*
 * Callbacks through which the login and auth-check flows report their outcomes.
 */
package com.dallelix.live.tv.api;

public interface LoginListener {
    void onLoginSuccess(String liveUrl);
    void onCheckFailed(int dateRemain, String liveUrl);
    void onLoginResult(int loginType, boolean needServiceBack, String msg);
    void onRequestFailed();
}
