/*
 * Callback with no arguments, fired once some operation completes.
 */
package com.dallelix.live.tv;

public interface CompleteCallback {

    void onComplete();
}
