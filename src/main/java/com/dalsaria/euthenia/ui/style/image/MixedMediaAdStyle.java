/*
 * Registers still-image, GIF and video ads for one position, each keyed by its AdType value and
 * built by a LazyProvider factory into an AdPipeline that uses MixedMediaAdDisplayer. The
 * converter, the target and the presenter set on the target before the pipeline is built differ
 * per type. Images get a carousel, GIFs a plain view presenter, and video a countdown. The
 * constructor calls initStyles after the base class is set up.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.ad.AdRequester;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.d.countdown.AdViewPresenter;
import com.dalsaria.euthenia.provider.bll.d.countdown.VideoCountdownPresenter;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.ui.display.MixedMediaAdDisplayer;
import com.dalsaria.euthenia.ui.pipeline.AdPipeline;
import com.dalsaria.euthenia.ui.style.image2.ImageAdCarousel;
import com.dalsaria.euthenia.ui.style.image2.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image2.ImageAdTarget;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdConverter;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdTarget;
import com.dalsaria.euthenia.ui.style.video.VideoAdConverter;
import com.dalsaria.euthenia.ui.style.video.VideoAdView;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.LazyProvider;

public class MixedMediaAdStyle extends BaseAdStyle {

    public MixedMediaAdStyle(@NonNull Context context, @NonNull AdPosition position,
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
                // Images get ImageAdCarousel as presenter; ImageAdStyle uses the same target type
                // without one.
                target.setPresenter(new ImageAdCarousel());
                return new AdPipeline<>(
                        new MixedMediaAdDisplayer<>(),
                        new ImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));

        registerStyle(AdType.IMAGE_GIF.getValue(), new LazyProvider(new Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> create() {
                GifImageAdTarget target =
                        new GifImageAdTarget();
                // GIF ads use the plain AdViewPresenter rather than a carousel.
                target.setPresenter(new AdViewPresenter());
                return new AdPipeline<>(
                        new MixedMediaAdDisplayer<>(),
                        new GifImageAdConverter(Schedulers.DEFAULT), target);
            }
        }));

        registerStyle(AdType.VIDEO.getValue(), new LazyProvider(new Factory() {
            @Override
            public AdPipeline<View, ?, AdEntry<AdInfo>, ?> create() {
                // Video pairs VideoAdConverter with VideoAdView as the target, which carries a
                // countdown presenter.
                VideoAdView target =
                        new VideoAdView();
                target.setPresenter(new VideoCountdownPresenter());
                return new AdPipeline<>(
                        new MixedMediaAdDisplayer<>(),
                        new VideoAdConverter(Schedulers.DEFAULT), target);
            }
        }));
    }
}
