/*
 * Turns login outcomes into messages on the host presenter's handler, so the presenter reacts on
 * that handler's thread. Each callback updates flags shared with the presenter (loginUser,
 * oldUser, userId) and the stored paid flag. It then removes any pending message with the same
 * what code before sending a new one, so only the latest outcome of each kind waits in the queue.
 * A success sends two messages in order: 24, then 25, which carries the login type and the channel
 * URL.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.api.LoginListener;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;

class LoginMessenger implements LoginListener {
    final PlayerPresenter host;
    private final int loginType;

    LoginMessenger(PlayerPresenter host, int loginType) {
        this.host = host;
        this.loginType = loginType;
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onCheckFailed(int code, String title) {
        // Only codes 1 to 3 post message 21, with the code as arg1. For example, a remaining-day
        // count of 2 posts it, while 0 or 30 is ignored.
        if (code > 0 && code < 4) {
            this.host.loginUser = true;
            this.host.handler.removeMessages(21);
            Message message = this.host.handler.obtainMessage(21);
            message.what = 21;
            message.arg1 = code;
            this.host.handler.sendMessage(message);
        }
    }

    @Override
    public void onLoginResult(int type, boolean isOldUser, String msg) {
        this.host.loginUser = false;
        // A failed or refused login always clears the stored paid flag. arg2 stays 0 unless the
        // account is an old user.
        ConfigUtils.getInstance().putBoolean("sk_isPaidUser", false);
        this.host.handler.removeMessages(23);
        Message message = this.host.handler.obtainMessage(23);
        message.what = 23;
        message.arg1 = 0;
        if (isOldUser) {
            this.host.oldUser = true;
            message.arg2 = 1;
        }
        // The result text is kept as userId and also sent as the message object.
        this.host.userId = msg;
        Logger.log("loginMsg:" + this.host.userId);
        message.obj = msg;
        this.host.handler.sendMessage(message);
    }

    @Override
    public void onLoginSuccess(String channelUrl) {
        this.host.loginUser = true;
        ConfigUtils.getInstance().putBoolean("sk_isPaidUser", true);
        this.host.handler.removeMessages(24);
        Message message = this.host.handler.obtainMessage(24);
        message.what = 24;
        this.host.handler.sendMessage(message);
        this.host.handler.removeMessages(25);
        Message tokenMessage = this.host.handler.obtainMessage(25);
        tokenMessage.what = 25;
        // arg1 is the loginType given at construction, not anything taken from the login result.
        tokenMessage.arg1 = loginType;
        tokenMessage.obj = channelUrl;
        this.host.handler.sendMessage(tokenMessage);
    }
}
