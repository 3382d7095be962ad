/*
 * A FrameLayout that owns one IMediaPlayer at a time and a plain child View, which it sizes by the
 * aspect-ratio mode. setVideoPath stores the path and calls openVideo, which releases any old
 * player, builds a new one, hooks up the listeners and starts asynchronous preparing. start only
 * records the wish to play; playback begins when preparedListener sees the current player ready.
 * prepared and targetPlaying are the shared state: getters and seekTo act only on a prepared
 * player, and release resets both, except that targetPlaying is kept when a new player is about to
 * replace the old one.
 */
package com.dallelix.live.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a URL with the player that Settings chooses (1 system, 2 ijk with or without MediaCodec),
 * or with the system player while the render is toggled to it (type 1), and sizes the picture by
 * the aspect-ratio mode. A "sys_" prefix on a URL only asks for the system player.
 */
public class IjkVideoView extends FrameLayout {

    private final Settings settings = new Settings();
    private final View renderView;
    /**
     * null before the first path and after release, and replaced as a whole on every openVideo.
     */
    private IMediaPlayer mediaPlayer;
    private String path;
    /**
     * Set by preparedListener and cleared by release. start, seekTo and the getters touch the
     * player only while it is true.
     */
    private boolean prepared;
    /**
     * Whether the caller asked to play. It is kept across openVideo, so a new path or a player
     * switch starts playing again once prepared.
     */
    private boolean targetPlaying;
    private int bufferPercentage;
    /**
     * 0 uses the player Settings chooses; 1 forces the system player.
     */
    private int curMediaPlayerType;
    private int aspectRatio;
    /**
     * While true, setAspectRatio stores mode 0 whatever it is given.
     */
    private boolean gwpd;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // The mp == mediaPlayer check stops a player that was replaced while preparing from
            // starting. The caller's listener runs first, so it sees the player before it starts.
            if (targetPlaying && mp == mediaPlayer) {
                mp.start();
            }
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The last percent reported, reset to 0 by release.
            bufferPercentage = percent;
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The black background shows around the render view wherever the aspect mode makes it
        // smaller than this view.
        setBackgroundColor(Color.BLACK);
        renderView = new View(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        // For example, "sys_abc" becomes "abc": the prefix is cut off here and does not choose the
        // player. path must not be null.
        this.path = path.startsWith("sys_") ? path.substring(4) : path;
        openVideo();
    }

    private void openVideo() {
        // release(false) drops the old player but keeps targetPlaying, so a play request made
        // earlier survives the switch.
        release(false);
        // curMediaPlayerType 1 takes precedence over the setting. Otherwise Settings player 1
        // gives the system player, and any other value gives ijk.
        if (curMediaPlayerType == 1 || settings.getPlayer() == 1) {
            mediaPlayer = new AndroidMediaPlayer();
        } else {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            // The mediacodec option is 1 when hardware decoding is on in Settings, and 0
            // otherwise.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", settings.getUsingMediaCodec() ? 1 : 0);
            mediaPlayer = ijkMediaPlayer;
        }
        mediaPlayer.setOnPreparedListener(preparedListener);
        // These caller listeners are copied onto the player here, so setting one after openVideo
        // reaches only the next player. The prepared listener is a wrapper that reads its field
        // each time.
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void start() {
        // Recorded even while preparing is still running; preparedListener then starts the player.
        targetPlaying = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Pass false when switching players, so the new player starts by itself once prepared; pass
     * true to stop for good.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercentage = 0;
        if (clearTargetState) {
            targetPlaying = false;
        }
    }

    /**
     * Opens the current URL again with the player that Settings now chooses.
     */
    public void togglePlayer() {
        // Nothing to reopen before a path has been set.
        if (path != null) {
            openVideo();
        }
    }

    /**
     * Switches between the chosen player (0) and the system player (1) for the next URL.
     */
    public void togglePlayerRender() {
        // Only flips the flag. The running player keeps playing until setVideoPath or togglePlayer
        // opens the path again.
        curMediaPlayerType = curMediaPlayerType == 1 ? 0 : 1;
    }

    public int getCurMediaPlayerType() {
        return curMediaPlayerType;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Position and duration are 0 until prepared; the player's long milliseconds are cast to
        // int.
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        // Keeps the last reported percent even before the player is prepared.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * A shop channel's picture keeps its own shape, whatever the aspect-ratio setting.
     */
    public void setGwpd(boolean gwpd) {
        this.gwpd = gwpd;
    }

    public void setAspectRatio(int mode) {
        // For example, mode 3 with gwpd true stores 0, so the picture fills the whole view.
        aspectRatio = gwpd ? 0 : mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The frame keeps its full measured size. Only renderView gets the fitted size, and the
        // Gravity.CENTER in its layout params centres it.
        int[] size = MeasureHelper.measure(getMeasuredWidth(), getMeasuredHeight(), aspectRatio);
        renderView.measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }
}
