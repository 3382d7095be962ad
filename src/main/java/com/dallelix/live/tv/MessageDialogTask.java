/*
 * Runnable that shows a MessageDialog for one message on the given activity. It then stores that
 * message's id in config under sk_dialog_msg_id.
 */
package com.dallelix.live.tv;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.MsgInfo;
import com.dallelix.live.tv.utils.ConfigUtils;

class MessageDialogTask implements Runnable {

    final LiveActivity activity;
    private final MsgInfo msgInfo;

    MessageDialogTask(LiveActivity liveActivity, MsgInfo msgInfo) {
        this.activity = liveActivity;
        this.msgInfo = msgInfo;
    }

    public void run() {
        new MessageDialog(this.activity, R.style.dialog, msgInfo).show();
        ConfigUtils.getInstance().put("sk_dialog_msg_id", this.msgInfo.getId());
    }
}
