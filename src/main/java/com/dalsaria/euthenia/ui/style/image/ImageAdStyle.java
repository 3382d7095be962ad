/*
 * Registers how still-image and GIF ads are shown at one ad position. Each AdType value maps to a
 * LazyProvider whose factory builds an AdPipeline of displayer, converter and target. The
 * constructor calls initStyles after the base class is set up, so both types are registered once
 * the object exists. Unlike MixedMediaAdStyle, no presenter is set on either target and video is
 * not registered.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.ad.AdRequester;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.ui.display.MixedMediaAdDisplayer;
import com.dalsaria.euthenia.ui.pipeline.AdPipeline;
import com.dalsaria.euthenia.ui.style.image2.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image2.ImageAdTarget;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdTarget;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.LazyProvider;

public class ImageAdStyle extends BaseAdStyle {


    public ImageAdStyle(@NonNull Context context, @NonNull AdPosition position,
                        @NonNull AdRequester adRequester) {
        super(context, position, adRequester);
        initStyles();
    }

    private void initStyles() {
        registerStyle(AdType.IMAGE.getValue(), new LazyProvider(new Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> create() {
                ImageAdTarget target =
                        new ImageAdTarget();
                // Arguments go in the order displayer, converter, target, with the converter given
                // Schedulers.DEFAULT.
                return new AdPipeline<>(
                        new MixedMediaAdDisplayer<>(),
                        new ImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));
        // GIF material shares MixedMediaAdDisplayer with still images; only the converter and target
        // are GIF-specific.
        registerStyle(AdType.IMAGE_GIF.getValue(), new LazyProvider(new
                Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> create() {
                GifImageAdTarget target =
                        new GifImageAdTarget();
                return new AdPipeline<>(
                        new MixedMediaAdDisplayer<>(),
                        new GifImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));
    }
}
