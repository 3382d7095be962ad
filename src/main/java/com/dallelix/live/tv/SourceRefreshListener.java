/*
 * Refreshes the menu when the presenter reports completion: it shows the current channel's source
 * position as "index+1 / count" and updates the favorite label and icon. With no current channel,
 * nothing changes.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.Channel;

class SourceRefreshListener implements CompleteCallback {

    final PlayerMenu playerMenu;

    SourceRefreshListener(PlayerMenu playerMenu) {
        this.playerMenu = playerMenu;
    }

    @Override
    public void onComplete() {
        Channel channel = playerMenu.playerController.getCurrentChannel();
        if (channel != null) {
            int urlIdx = channel.getUrlIndex();
            playerMenu.sourceText.setText("选源 (" + (urlIdx + 1) + " / " + channel.getUrls().size() + ")");
            playerMenu.updateFavoriteIcon();
        }
    }
}
