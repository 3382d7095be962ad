/*
 * Handles a reminder broadcast that carries a channel name, title and id in the extras cname,
 * ctitle and cid. When LiveActivity is not resumed, it shows an AppointmentDialog as a
 * system-alert window, full width and pinned to the bottom. Otherwise it rebroadcasts the same
 * extras with action LIVE_ISONRESUME, so the resumed live screen receives them.
 */
package com.dallelix.live.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.utils.Logger;

public class AppointmentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("AppointmentReceiver onReceive action =" + intent.getAction());
		String name = intent.getStringExtra("cname");
		String title = intent.getStringExtra("ctitle");
		String id = intent.getStringExtra("cid");

		Logger.log("name = " + name);
		Logger.log("title = " + title);
		Logger.log("id = " + id);

		// A receiver has no activity window, so the dialog needs a system-level window type to
		// appear on screen.
		if (!LiveActivity.isResumed) {
			AppointmentDialog dialog = new AppointmentDialog(context, R.style.dialog, 0, id, name, title);
			// 设置为系统级
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			Window window = dialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(attributes);
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialog.show();
		} else {
			Intent intent2 = new Intent();
			intent2.setAction("com.dallelix.live.tv.action.LIVE_ISONRESUME");
			intent2.putExtra("cname", name);
			intent2.putExtra("ctitle", title);
			intent2.putExtra("cid", id);
			context.sendBroadcast(intent2);
		}

	}

}
