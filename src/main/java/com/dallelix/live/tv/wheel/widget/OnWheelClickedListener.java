/*
 * Callback that WheelView runs on OK or Enter, passing the adapter index of its current item.
 */
package com.dallelix.live.tv.wheel.widget;

/**
 * Told which item of a wheel was chosen with OK.
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
