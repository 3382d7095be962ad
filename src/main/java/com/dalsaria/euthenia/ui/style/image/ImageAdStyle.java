package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.ad.AdRequester;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.model.AdInfo;
import com.dalsaria.euthenia.provider.dal.db.model.MaterialType;
import com.dalsaria.euthenia.ui.display.ImageAdDisplayer;
import com.dalsaria.euthenia.ui.pipeline.AdPipeline;
import com.dalsaria.euthenia.ui.style.image2.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image2.ImageAdTarget;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdTarget;
import com.dalsaria.euthenia.util.lazy.Factory;
import com.dalsaria.euthenia.util.lazy.LazyProvider;

/**
 * Ad style for still images and GIFs. Each material type value gets its own pipeline, and the two
 * differ only in converter and target.
 */
public class ImageAdStyle extends BaseAdStyle {


    public ImageAdStyle(@NonNull Context context, @NonNull AdPosition position,
                        @NonNull AdRequester adRequester) {
        super(context, position, adRequester);
        initStyles();
    }

    /**
     * Each Factory is handed to a LazyProvider rather than called here, so registering builds no
     * pipeline.
     */
    private void initStyles() {
        registerStyle(MaterialType.IMAGE.getValue(), new LazyProvider(new Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> createStyle() {
                ImageAdTarget target =
                        new ImageAdTarget();
                return new AdPipeline<>(
                        new ImageAdDisplayer<>(),
                        new ImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));
        // GIF material shares ImageAdDisplayer with still images; only the converter and target
        // are GIF-specific.
        registerStyle(MaterialType.IMAGE_GIF.getValue(), new LazyProvider(new
                Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> createStyle() {
                GifImageAdTarget target =
                        new GifImageAdTarget();
                return new AdPipeline<>(
                        new ImageAdDisplayer<>(),
                        new GifImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));
    }
}
