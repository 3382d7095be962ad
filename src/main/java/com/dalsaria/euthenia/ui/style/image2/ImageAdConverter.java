/*
 * Builds ImageAdData from an ad record. It checks the content list and the configured seconds,
 * then loads the first image's bitmap through ImageLoader. It records that bitmap's size and the
 * per-image show time, then loads the app icon through the base loader. A failed check, a null
 * bitmap or a load timeout throws AdBindException. Releasing an entry clears and recycles its
 * bitmap.
 */
package com.dalsaria.euthenia.ui.style.image2;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import java.util.List;

public class ImageAdConverter extends AdLoader {
    private static final String TAG = ImageAdConverter.class.getName();

    public ImageAdConverter(AdLoadRequest request) {
        super(request);
    }

    public void releaseAd(ImageAdData image) {
        // The bitmap is read, then cleared from the entry, then recycled, so the entry never holds
        // a recycled bitmap.
        Bitmap bitmap = image.getImageBitmap();
        image.setImageBitmap(null);
        IoUtils.recycle(bitmap);
    }

    @Override
    protected AdEntry buildAd(AdInfo data) {
        return validateAd(data);
    }

    protected ImageAdData validateAd(AdInfo data) {
        List<AdContent> adContentList = data.getConfig().getContents();
        if (adContentList == null || adContentList.isEmpty()) {
            throw new AdBindException("[ImageAdConverter]AdContentList is empty");
        }
        int adSeconds = data.getConfig().getSeconds(0);
        if (adSeconds <= 0) {
            throw new AdBindException("second can not less then 0");
        }
        // Each image needs at least one whole second: with 10 seconds, 10 images pass and 11 are
        // rejected.
        if (adContentList.size() > adSeconds) {
            throw new AdBindException("image show time must more than 1 second");
        }

        ImageAdData imageAdData = new ImageAdData(data);

        AdContent adContent = adContentList.get(0);
        final String imageUrl = adContent.getUrl();
        final String contentDigest = adContent.getMd5();
        // Only the first image is loaded here. Later ones are displayed by ImageAdCarousel when
        // their turn comes.
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(imageUrl, DalsariaAdManager.getInstance().getApplicationContext(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onTimeout() {
                // The url and digest go to the base loader's downloadFile before the throw skips
                // this ad.
                downloadFile(contentDigest, imageUrl);
                throw new AdBindException("download image over time and skip ad!!!");
            }
        });
        if (bitmap == null) {
            throw new AdBindException("[ImageAdConverter]bitmap is null");
        }
        imageAdData.setImageBitmap(bitmap);
        imageAdData.setWidth(bitmap.getWidth());
        imageAdData.setHeight(bitmap.getHeight());
        // Integer division: 10 seconds over 3 images gives 3 seconds each, and the remainder is
        // dropped. The size check above keeps the result at 1 or more.
        imageAdData.setShowSeconds(adSeconds / adContentList.size());
        loadImage(imageAdData, data.getAppIcon());

        return imageAdData;
    }

    @Override
    public void handleAd(AdEntry adEntry) {
        releaseAd((ImageAdData) adEntry);
    }
}
