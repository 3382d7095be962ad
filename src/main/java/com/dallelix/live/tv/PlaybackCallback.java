/*
 * Turns playback events into messages on PlayerPresenter's handler, so the presenter acts on them
 * when the handler runs them. showChannel chooses between a login prompt and playback from the
 * presenter's loginUser, vipUser, trialUser and oldUser flags. checkMediaType switches the player
 * render when the asset key's kind and the current player type disagree.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.utils.Logger;

class PlaybackCallback implements PlaybackView {
    final PlayerPresenter owner;

    PlaybackCallback(PlayerPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void setProgress(int progress) {
        // Removing before sending keeps at most one message 17 queued, so rapid progress updates
        // collapse to the latest value.
        owner.handler.removeMessages(17);
        Message msg1 = owner.handler.obtainMessage(17);
        msg1.arg1 = progress;
        owner.handler.sendMessage(msg1);
    }

    @Override
    public void showBuffering() {
        owner.handler.removeMessages(24);
        Message msg1 = owner.handler.obtainMessage(24);
        msg1.what = 24;
        owner.handler.sendMessage(msg1);
    }

    @Override
    public void hidePanel() {
        owner.setCategoryName("");
    }

    @Override
    public void showChannel(String title,boolean forSys,boolean trialMedia,String url,long duration,long position) {
        // Example: loginUser false, vipUser true, forSys false and trialUser true skips both
        // prompts and plays. arg2 stays 0 unless oldUser is set, since obtained messages start
        // with zeroed fields.
        if (!owner.loginUser && owner.vipUser && forSys) {  //vip媒体需登录
            owner.handler.removeMessages(23);
            Message msg1 = owner.handler.obtainMessage(23);
            msg1.what = 23;
            msg1.arg1 = 0;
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
            owner.handler.removeMessages(19);
            Message msg1 = owner.handler.obtainMessage(19);
            msg1.what = 19;
            msg1.obj = title + "@" + url;
            // The casts keep only the low 32 bits, so a duration or position above 2147483647 ms
            // wraps.
            msg1.arg1 = (int) duration;
            msg1.arg2 = (int) position;
            owner.handler.sendMessageDelayed(msg1, 100);
        }
    }

    @Override
    public void checkMediaType(String assetKey) {
        if (!assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 1) {
            Logger.log("onMediaType");
            owner.getView().togglePlayerRender();
        }else if(assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 0){
            owner.getView().togglePlayerRender();
        }
    }
}
