/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the members the app calls, recording nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void setSessionContinueMillis(long millis) {
    }
}
