/*
 * Turns player control events into messages on PlayerPresenter's handler. showPrompt gates
 * playback on the presenter's login flags. A VIP user who is not logged in gets message 23: with
 * the plain userId for system media, and with "try@" plus the userId for other media unless
 * trialUser is set. Everyone else gets message 3 carrying the URL.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.utils.Logger;

class PlayerCallback implements ControlView {
    final PlayerPresenter owner;

    PlayerCallback(PlayerPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void setVolumeLevel(int progress) {
        // Removing first leaves at most one message 17 pending, so only the latest level is
        // handled.
        owner.handler.removeMessages(17);
        Message msg1 = owner.handler.obtainMessage(17);
        msg1.arg1 = progress;
        owner.handler.sendMessage(msg1);
    }

    @Override
    public void showOverlay() {
        owner.handler.removeMessages(24);
        Message msg1 = owner.handler.obtainMessage(24);
        msg1.what = 24;
        owner.handler.sendMessage(msg1);
    }

    @Override
    public void hideOverlay() {
        // Hiding the overlay only resets the presenter's category name to an empty string.
        owner.setCategoryName("");
    }

    @Override
    public void showPrompt(String url,boolean forSys,boolean trialMedia) {
        if (!owner.loginUser && owner.vipUser && forSys) {  //vip媒体需登录
            owner.handler.removeMessages(23);
            Message msg1 = owner.handler.obtainMessage(23);
            msg1.what = 23;
            msg1.arg1 = 0;
            // arg2 becomes 1 only for old users; otherwise it stays 0.
            if (owner.oldUser) {
                msg1.arg2 = 1;
            }
            msg1.obj = owner.userId;
            owner.handler.sendMessage(msg1);
        }else if(!owner.loginUser && owner.vipUser && !forSys && !owner.trialUser){
            owner.handler.removeMessages(23);
            Message msg1 = owner.handler.obtainMessage(23);
            msg1.what = 23;
            msg1.arg1 = 0;
            if (owner.oldUser) {
                msg1.arg2 = 1;
            }
            msg1.obj = "try" + "@" + owner.userId;
            owner.handler.sendMessage(msg1);
        }else{
            // Sent with a 100 ms delay after the pending one is removed, so calls made within 100
            // ms of each other collapse to the last URL.
            owner.handler.removeMessages(3);
            Message msg1 = owner.handler.obtainMessage(3);
            msg1.what = 3;
            msg1.obj = url;
            owner.handler.sendMessageDelayed(msg1, 100);
        }
    }

    @Override
    public void checkMediaType(String assetKey) {
        // Same reload rule as PlayerEventHandler.checkMediaType: reload only when the key type and
        // getPlayerType() disagree.
        if (!assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 1) {
            Logger.log("onMediaType");
            owner.getView().togglePlayerRender();
        }else if(assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 0){
            owner.getView().togglePlayerRender();
        }
    }
}
