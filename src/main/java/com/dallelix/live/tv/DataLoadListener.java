/*
 * Callback pair of no-argument notifications, onStart and onStop, for implementers to receive.
 */
package com.dallelix.live.tv;

public interface DataLoadListener {

    void onStart ();
    void onStop ();
}
