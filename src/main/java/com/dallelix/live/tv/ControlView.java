/*
 * View contract for an overlay: show or hide it, show prompts, set volume.
 */
package com.dallelix.live.tv;

public interface ControlView extends MessageCallback {
    void showOverlay();

    void showPrompt(String index, boolean loading, boolean important);

    void setVolumeLevel(int volume);

	void hideOverlay();
}
