/*
 * Handles two broadcast actions for LiveActivity. LIVE_APPOINTMENT switches playback straight to
 * the channel id in LIVE_CHANNEL_ID. LIVE_ISONRESUME instead offers the channel in cid through an
 * AppointmentDialog, passing cname and ctitle along. Any other action is only logged.
 */
package com.dallelix.live.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.utils.Logger;

class LiveAppointmentReceiver extends BroadcastReceiver {

    final LiveActivity activity;

    LiveAppointmentReceiver(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    public void onReceive(Context context, Intent intent) {
        Logger.debug("AppointMentBroadcastReceiver onReceive =" + intent.getAction());
        String id;
        if ("com.dallelix.live.tv.action.LIVE_APPOINTMENT".equals(intent.getAction())) {
            id = intent.getStringExtra("LIVE_CHANNEL_ID");
            Logger.debug("id = " + id);
            // An empty id, or a presenter not yet set, drops the request.
            if (!TextUtils.isEmpty(id) && this.activity.presenter != null) {
                this.activity.presenter.playChannelById(id);
            }
        }else if("com.dallelix.live.tv.action.LIVE_ISONRESUME".equals(intent.getAction())){
            String cname = intent.getStringExtra("cname");
            String ctitle = intent.getStringExtra("ctitle");
            id = intent.getStringExtra("cid");
            // No dialog appears when the offered channel is the one already playing.
            if (!TextUtils.isEmpty(id) && !id.equals(this.activity.presenter.getCurrentChannel().getId())) {
                // The 1 and the three extras are passed to AppointmentDialog as they stand.
                AppointmentDialog appoint = new AppointmentDialog(this.activity, R.style.dialog, 1, id,cname,ctitle);
                Window dialogWindow = appoint.getWindow();
                // Zero decor padding and a MATCH_PARENT width let the dialog span the screen
                // width, pinned to the bottom. The attributes are set before show.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                appoint.show();
            }
        }
    }
}
