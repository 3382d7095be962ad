/*
 * Bridges PlayerView events to PlayerPresenter's handler messages and also acts on recommended-app
 * data. showTitle treats its argument as JSON for a RecApp.App. An app that is not installed is
 * downloaded and then installed through AppInstallCallback, while an installed one marked open is
 * launched and the live screen exited. startPlayback applies the same login gate as the other
 * player callbacks before queuing playback of either an Mvideo or a plain URL.
 */
package com.dallelix.live.tv;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.dallelix.live.tv.api.RecAppManager;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.RecApp;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.JsonUtil;
import com.dallelix.live.tv.utils.Logger;

class PlayerEventHandler implements PlayerView {
    final PlayerPresenter owner;

    PlayerEventHandler(PlayerPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void showLoading() {
        // Removing before sending keeps at most one message 7 queued, however often loading is
        // reported.
        owner.handler.removeMessages(7);
        owner.handler.sendEmptyMessage(7);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showProgress(int progress) {
        owner.handler.removeMessages(17);
        Message msg = owner.handler.obtainMessage(17);
        msg.arg1 = progress;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void checkMediaType(String assetKey) {
        // assetKey must be non-null; player types other than 0 and 1 never trigger a toggle.
        if (!assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 1) {
            Logger.log("onMediaType");
            owner.getView().togglePlayerRender();
        } else if (assetKey.startsWith("sys_") && owner.getView().getPlayerType() == 0) {
            owner.getView().togglePlayerRender();
        }
    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Backslashes are stripped before parsing, so escaped quotes become plain quotes; a
            // null parse result skips both branches.
            RecApp.App recApp = JsonUtil.fromJson(title.replace("\\", ""), RecApp.App.class);
            // A negative version code sends the app to download whether or not isOpen is set,
            // while an app that passes this check is launched only when isOpen is true.
            if (recApp != null && AppUtils.getVersionCode(App.appContext, recApp
                .getPkg()) < 0) {
                RecAppManager.getInstance().downloadApp(recApp, new AppInstallCallback(this));
            } else if (recApp != null && recApp.isOpen()) {
                Intent intent = App.appContext.getPackageManager()
                    .getLaunchIntentForPackage(recApp.getPkg());
                // Without a launch intent nothing happens and the screen stays open.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    App.appContext.startActivity(intent);
                    if(owner.isViewAttached()){
                        // After the launch, the live screen is closed,
                        // but only while the view is attached.
                        owner.exit();
                    }
                }
            }
        }
    }

    @Override
    public void showControls() {
        owner.setCategoryName("");
    }

    @Override
    public void hideControls() {
        owner.handler.removeMessages(24);
        Message msg = owner.handler.obtainMessage(24);
        msg.what = 24;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void showChannelInfo(String channel,String detail) {
        owner.handler.removeMessages(6);
        Message msg = owner.handler.obtainMessage(6);
        msg.what = 6;
        // Channel and detail travel as one string joined by "@".
        msg.obj = channel+"@"+detail;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void startPlayback(String url,boolean forSys,boolean trialMedia,Mvideo mvideo) {
        if (!owner.loginUser && owner.vipUser && forSys) {  //vip媒体需登录
            owner.handler.removeMessages(23);
            Message msg = owner.handler.obtainMessage(23);
            msg.what = 23;
            msg.arg1 = 0;
            if (owner.oldUser) {
                msg.arg2 = 1;
            }
            msg.obj = owner.userId;
            owner.handler.sendMessage(msg);
        } else if(!owner.loginUser && owner.vipUser && !forSys && !owner.trialUser){
            owner.handler.removeMessages(23);
            Message msg = owner.handler.obtainMessage(23);
            msg.what = 23;
            msg.arg1 = 0;
            if (owner.oldUser) {
                msg.arg2 = 1;
            }
            msg.obj = "try" + "@" +owner.userId;
            owner.handler.sendMessage(msg);
        } else {
            // A non-null Mvideo wins and the url argument is ignored. Either path waits 100 ms and
            // replaces any pending message with the same code.
            if (mvideo != null) {
                owner.handler.removeMessages(5);
                Message msg = owner.handler.obtainMessage(5);
                msg.what = 5;
                msg.obj = mvideo;
                owner.handler.sendMessageDelayed(msg, 100);
            } else {
                owner.handler.removeMessages(2);
                Message msg = owner.handler.obtainMessage(2);
                msg.what = 2;
                msg.obj = url;
                owner.handler.sendMessageDelayed(msg, 100);
            }
        }
    }
}
