/*
 * Callback that reports which index was selected.
 */
package com.dallelix.live.tv;

interface IndexCallback {
	void onIndexSelected(int index);
}
