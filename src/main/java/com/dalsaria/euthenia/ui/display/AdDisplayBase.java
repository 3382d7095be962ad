/*
 * Base for ad presenters, giving each the same response to a video that fails to play.
 */
package com.dalsaria.euthenia.ui.display;

import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;

/**
 * What every ad presenter does with a broken ad.
 */
public abstract class AdDisplayBase {

    /**
     * A video the player cannot play: its ad's contents are dropped from the ad database.
     */
    public void onVideoPlayError(AdContent adContent) {
        // Passes the ad's id, not the content's, so the removal covers the whole ad.
        DaoHolder.getInstance().getContentRepository().deleteByAdid(adContent.getAdid());
    }
}
