/*
 * Starts SplashActivity in a new task on a received broadcast, but only when the stored
 * sk_bootstart setting is true.
 */
package com.dallelix.live.tv;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * This is an instance field, so it only blocks repeat launches within the same receiver
	 * object; a missing activity leaves it false.
	 */
	public boolean launched = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("BootReceiver onReceive getAction=" + intent.getAction());
		if (!launched) {
			if (ConfigUtils.getInstance().getBoolean("sk_bootstart", false)) {
				try {
					Intent intent2 = new Intent();
					intent2.setClass(context, SplashActivity.class);
					// NEW_TASK is required because a receiver's context is not an activity.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
					launched = true;
				} catch (ActivityNotFoundException e) {
				}
			}
		}
	}

}
