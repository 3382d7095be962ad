/*
 * Single-method callback taking an asset key string. ControlView, PlaybackView and PlayerView all
 * extend it.
 */
package com.dallelix.live.tv;

public interface MessageCallback {
	void checkMediaType(String assetKey);
}
