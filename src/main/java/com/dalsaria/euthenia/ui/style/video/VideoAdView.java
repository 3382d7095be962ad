/*
 * Binds a video ad entry to a NonBindableView and drives its playback. onBind fills the fields
 * from the entry and tries to play the cached video at once. On a cache miss it queues a download
 * with itself as the Factory2 callback, and create later plays the file only if it arrived within
 * five seconds of the miss. The MediaPlayer callbacks then drive the rest: onPrepared starts
 * playback and clears the cover, onError retries once before reporting failure, and onCompletion
 * reports the finish and releases player and view. releaseView nulls the view fields these
 * callbacks read.
 */
package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdListener;
import com.dalsaria.euthenia.ui.player.VideoPlayer;
import com.dalsaria.euthenia.util.function.Factory2;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoAdView extends AdBinder
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        Factory2<String, String>  {
    public static final String TAG = VideoAdView.class.getSimpleName();

    VideoAdEntry adInfo;
    /**
     * Set on the first player error and never reset, so each instance retries playback at most
     * once.
     */
    private boolean errorRetried;
    private AdContent adContent;

    protected NonBindableView adView;
    private VideoPlayer videoView;
    ImageView backgroundView;
    private int adPosition;
    /**
     * Stamped by playVideo only when the video file is missing; 0 means no miss was recorded,
     * which create treats as a timed-out download.
     */
    long startTime;

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createAdView(context);
    }

    @Override
    public String create(final String videoPath) {
        Schedulers.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(videoPath)) {
                    AdListener<NonBindableView, VideoAdEntry> adListener = getListener();
                    if (adListener != null) {
                        adListener.onFailed(new AdBindException("video download fail"));
                    }
                } else {
                    long timeInterval = System.currentTimeMillis() - startTime;
                    Logger.error(TAG,"***************" + timeInterval);
                    // Example: a miss stamped at 10 000 ms and a callback at 14 000 ms gives 4 000
                    // ms, within the 5 000 ms window, so the video plays; a callback at 16 000 ms
                    // reports a time-out.
                    if (startTime > 0 && System.currentTimeMillis() - startTime <= TimeUnit.SECONDS.toMillis(5)) {
                        if (playVideo(videoPath)) {
                            attach(adView, adInfo);
                        } else {
                            AdListener<NonBindableView, VideoAdEntry> adListener = getListener();
                            if (adListener != null) {
                                adListener.onFailed(new AdBindException("play video error"));
                            }
                        }
                    } else {
                        AdListener<NonBindableView, VideoAdEntry> adListener = getListener();
                        if (adListener != null) {
                            adListener.onFailed(new AdBindException("download video time out"));
                        }
                    }
                }
            }
        });

        return null;
    }

    /**
     * Returns true only when the file exists and a player view is bound; a missing file also
     * restarts the five-second window that create checks.
     */
    private boolean playVideo(final String videoPath) {
        boolean succeed = false;

        File file = new File(videoPath);

        if (file.exists()){
            if (videoView != null) {
                videoView.setVideoPath(videoPath);
                videoView.setOnErrorListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.start();
                succeed = true;
            }
        } else {
            startTime = System.currentTimeMillis();
        }

        return succeed;
    }

    /**
     * Does nothing once videoView is null, so a second call leaves viewHolder untouched.
     */
    public void releaseView(NonBindableView viewHolder) {
        if (videoView != null) {
            videoView.release(true);
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
            backgroundView = null;
            viewHolder.release();
        }
    }


    protected boolean bindAdView(NonBindableView nonBindableView, VideoAdEntry adInfo) {
        boolean succeed = true;
        this.adView = nonBindableView;
        this.adInfo = adInfo;
        this.adContent = adInfo.getInfo().getConfig().getContents().get(0);
        this.videoView = nonBindableView.getVideoView();
        this.adPosition = adInfo.getInfo().getConfig().getPositionId();
        this.adContent.setAdId(adInfo.getInfo().getAdId());

        // Splash videos are looked up in the cache by MD5 and other positions by URL; onError's
        // retry repeats the same key choice.
        if (adPosition == AdPosition.SPLASH.getId()) {
            //拿到数据直接播放
            if (!playVideo(VideoCache.getVideoPathSafe(this.adContent.getMd5()))) {
                // Returning false leaves playback to create once the queued download calls back.
                VideoCache.enqueueDownloadWithCallback(true, adContent, this);
                succeed = false;
            }
        } else {
            if (!playVideo(VideoCache.getVideoPathSafe(this.adContent.getUrl()))) {
                //获取视频缓存并等待
                VideoCache.enqueueDownloadWithCallback(true, adContent, this);
                succeed = false;
            }
        }

        //显示背景图
        this.backgroundView = nonBindableView.getBackgroundView();
        Bitmap bgBitmap = adInfo.getBackgroundBitmap();
        if (bgBitmap != null) {
            this.backgroundView.setImageBitmap(bgBitmap);
        }

        AdConfig config = adInfo.getInfo().getConfig();
        Bitmap bitmap = adInfo.getBitmap();
        // The app icon is shown only when the bitmap is unrecycled and the icon switch is non-null
        // and non-zero; the second argument is true only for the pause position.
        if (bitmap != null && !bitmap.isRecycled()) {
            //有logo和暂停图 需要处理
            Integer logo = adInfo.getInfo().getAppIconSwitch();
            if (logo != null && logo != 0) {
                nonBindableView.showBackground(bitmap, config.getPositionId() == AdPosition.VIDEO_PAUSE.getId());
            }
        }

        // The ad tag hide flag is on only when getHideTag(0) returns exactly 1.
        nonBindableView.setAdTagHideEnable(adInfo.getInfo().getConfig().getHideTag(0) == 1);

        //开机广告显示跳过广告
        if (config != null) {
            nonBindableView.setSplashAdTipVisible(config.isSplashTipVisible(false));
        }

        return succeed;
    }


    @Nullable
    public NonBindableView createAdView(@NonNull Context context) {
        return new NonBindableView(context);
    }


    @Override
    public void onUnbind(View view) {
        releaseView((NonBindableView) view);
    }


    @Override
    protected boolean onBind(View view, AdEntry adInfo) {
        return bindAdView((NonBindableView) view, (VideoAdEntry) adInfo);
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            Logger.error(TAG, "onCompletion video onCompleted....");
            listener.onFinish("video onCompleted.");
        }

        if (null != videoView) {
            videoView.release(true);
        }

        if (null != adView) {
            adView.release();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. The retry releases the failed player and reloads the same cache path.
        if (!errorRetried) {
            errorRetried = true;
            try {
                mediaPlayer.release();
                videoView.setVideoPath(VideoCache.getVideoPathSafe(adPosition == AdPosition.SPLASH.getId()
                        ? adContent.getMd5() : adContent.getUrl()));
                videoView.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //清除缓存的广告视频
        if (adPosition == AdPosition.SPLASH.getId()) {
            VideoCache.deleteVideo(adContent.getMd5());
        }

        if (listener != null) {
            listener.onFailed(new AdBindException("media player error=" + what + ",i1=" + extra));
        }

        DalsariaAdManager.getInstance().getDalsariaAdPresenter().onVideoPlayError(adContent);

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
            // The cover stays on screen for 200 ms after playback starts, then is cleared. The
            // runnable re-reads the field because releaseView may have nulled it meanwhile.
            backgroundView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (backgroundView != null) {
                            backgroundView.setImageBitmap(null);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }, 200);

        } catch (Throwable e) {
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

}
