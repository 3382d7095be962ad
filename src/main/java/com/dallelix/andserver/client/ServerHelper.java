/*
 * Starts and stops CoreService for a Context. Starting it while it already runs does not repeat
 * onCreate, so only one server exists.
 */
package com.dallelix.andserver.client;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the local server (CoreService).
 */
public class ServerHelper {

    private final Context context;

    public ServerHelper(Context context) {
        this.context = context;
    }

    public void start() {
        context.startService(new Intent(context, CoreService.class));
    }

    public void stop() {
        context.stopService(new Intent(context, CoreService.class));
    }
}
