/*
 * On each render, after the base presenter, shows the next content image whenever the elapsed
 * seconds reach a multiple of the data's per-image show time. The elapsed time is totalSeconds
 * minus remainingSeconds, taken from the base presenter.
 */
package com.dalsaria.euthenia.ui.style.image2;

import com.dalsaria.euthenia.provider.bll.d.countdown.AdViewPresenter;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import java.util.List;

/**
 * Image carousel control: switches to the next image each time its show time has passed.
 */

public class ImageAdCarousel<V extends ImageAdView, R extends ImageAdData> extends AdViewPresenter<V, R> {

    @Override
    public void render(V v, R data) {
        super.render(v, data);

        int showSeconds = data.getShowSeconds();
        List<AdContent> adContentList = data.getInfo().getConfig().getContents();
        // Example: total 9 s, showSeconds 3, three images. Elapsed 0 shows image 0, 3 shows image
        // 1, 6 shows image 2, and at 9 the index 3 is not below the size, so nothing changes.
        // ImageAdConverter keeps showSeconds at 1 or more, so the modulo never divides by zero.
        if (((totalSeconds - remainingSeconds) % showSeconds == 0)
                && ((totalSeconds - remainingSeconds) / showSeconds < adContentList.size())) {

            int count = (totalSeconds - remainingSeconds) / showSeconds;

            ImageLoader.getInstance().displayImage(v.getAdImageView(), adContentList.get(count).getUrl());
        }
    }

}
