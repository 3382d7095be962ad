/*
 * Turns an ad record into GIF ad data for the loader. The first content url's bytes come from the
 * image cache or, on a miss, from a direct download. They are stored on the ad data and decoded
 * once through a throwaway GifImageView to learn the frame size. An empty content list or an
 * undecodable frame throws AdBindException, so no half-filled entry is returned. The app icon is
 * then loaded through the base loader, and releasing a GIF entry does nothing.
 */
package com.dalsaria.euthenia.ui.style.gif;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.ui.widget.gif.GifImageView;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class GifImageAdConverter extends AdLoader {
    private static final String TAG = GifImageAdConverter.class
            .getSimpleName();

    public GifImageAdConverter(AdLoadRequest request) {
        super(request);
    }


    @Override
    protected AdEntry buildAd(AdInfo data) throws MalformedURLException {
        return validateAd(data);
    }

    protected GifImageAdData validateAd(AdInfo data) throws MalformedURLException {
        List<AdContent> adContentList = data.getConfig().getContents();
        if (adContentList == null || adContentList.isEmpty()) {
            throw new AdBindException("[GifImageAdConverter]AdContentList is empty");
        }
        GifImageAdData gifImageAdData = new GifImageAdData(data);
        // Only the first content entry is used, and any further entries are ignored.
        String fileUrl = adContentList.get(0).getUrl();
        byte[] gifBytes = ImageLoader.getInstance().getCachedBytes(fileUrl);
        // A cache miss blocks this thread on a synchronous download. A malformed url propagates as
        // MalformedURLException out of buildAd.
        if (gifBytes == null) {
            gifBytes = downloadBytes(fileUrl);
        }

        //keep the gif bytes on the ad data
        gifImageAdData.setGifBytes(gifBytes);

        //decode a bitmap from the gif bytes to get its size
        GifImageView gifImageView = new GifImageView(DalsariaAdManager.getInstance().getApplicationContext());
        // The view exists only to decode the first frame. clear() runs before the check, so the
        // view is discarded whether or not decoding worked.
        gifImageView.setBytes(gifBytes);
        Bitmap gifBitmap = gifImageView.getTmpBitmap();
        gifImageView.clear();
        // Without a decodable frame there is no width or height, so the ad is rejected here.
        if (gifBitmap == null || gifBitmap.isRecycled()) {
            throw new AdBindException("[GifImageAdConverter] bitmap is null");
        }

        // The stored size is that of the decoded frame, not of any view it will be shown in.
        gifImageAdData.setWidth(gifBitmap.getWidth());
        gifImageAdData.setHeight(gifBitmap.getHeight());

        loadImage(gifImageAdData, data.getAppIcon());

        return gifImageAdData;
    }

    protected void releaseAd(GifImageAdData gifImageAdData) {
        //nothing to release for gif data here
    }

    @Override
    protected void handleAd(AdEntry adEntry) {
        // The cast relies on entries reaching this loader having been built by validateAd above.
        releaseAd((GifImageAdData) adEntry);
    }

    // Reads the whole content at the url; a failed open or read returns null, never part of it.
    public static byte[] downloadBytes(String strUrl) throws MalformedURLException {
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        // A malformed url fails here, before any stream is opened. Later errors are printed and
        // give null.
        java.net.URL url = new java.net.URL(strUrl);
        try {
            in = new BufferedInputStream(url.openStream());
            // Reads in 1 KB chunks into a growing buffer, so a 3000-byte response is read as 1024
            // + 1024 + 952 bytes.
            out = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The early return still runs the finally block, so the input stream is closed on
            // failure too.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This line is reached only after reading finished, so out was assigned.
        return out.toByteArray();
    }
}
