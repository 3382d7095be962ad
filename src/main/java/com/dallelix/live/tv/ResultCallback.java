/*
 * Callback that hands back a single string result.
 */
package com.dallelix.live.tv;

public interface ResultCallback {

	void onResult(String res);

}
