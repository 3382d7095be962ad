/*
 * Single-method callback that hands an int position to onIndexChanged.
 */
package com.dallelix.live.tv;

public interface OnIndexSelectedListener {
    void onIndexChanged(int position);
}
