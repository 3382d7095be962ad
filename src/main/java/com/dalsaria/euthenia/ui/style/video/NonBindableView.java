/*
 * The video ad view. initViews adds a full-screen player, then a full-screen poster image over it,
 * then lets BaseAdLayout add its overlays. From bottom to top the children stack as player,
 * poster, then frame.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.player.VideoPlayer;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;

/**
 * The video ad view: the player (tagged "ad_video") under the poster shown until it plays.
 */
public class NonBindableView extends BaseAdLayout {

    private VideoPlayer videoView;
    private ImageView backgroundView;

    public NonBindableView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public void initViews(Context context) {
        videoView = new VideoPlayer(context);
        videoView.setTag("ad_video");
        // -1 is MATCH_PARENT, which ScreenScaler passes through unscaled, so the player fills the
        // layout.
        LayoutParams params = createLayoutParams(0, 0, -1, -1);
        params.addRule(CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        addView(videoView);

        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setLayoutParams(createLayoutParams(0, 0, -1, -1));
        addView(backgroundView);

        // Called last so that the logo, tag, countdown and texts are added after the video and
        // poster, and drawn above them.
        super.initViews(context);
    }

    public VideoPlayer getVideoView() {
        return videoView;
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }
}
