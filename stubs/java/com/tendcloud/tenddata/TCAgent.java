/*
 * Stand-in for the TalkingData analytics SDK (not served by any registry): the members the app calls, recording
 * nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
