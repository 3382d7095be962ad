/*
 * Stand-in for the ijkplayer library (native, not served): a plain player that opens the URL over HTTP, reports
 * prepared when it answers, an error when it fails and completion at its end. It decodes nothing: the stream's
 * length at a nominal byte rate gives its duration, and the position runs with the clock while it plays.
 * Listeners are called on the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ijkplayer's base class, which only keeps the listeners while its subclasses play, this
 * one plays by itself: the whole stream is read over HTTP, the duration is its byte count at
 * BYTE_RATE (5,000 bytes give 50,000 ms), and the position follows the uptime clock.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    /** Nominal bytes of stream per second of playing time. */
    public static final int BYTE_RATE = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private String path;
    private volatile boolean released;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = duration;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(AbstractMediaPlayer.this);
            }
        }
    };

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "stand-in player").start();
    }

    private void load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long read = 0;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1 && !released) {
                    read += n;
                    if (total > 0) {
                        buffered((int) (read * 100 / total));
                    }
                }
            }
            final long length = read;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        duration = length * 1000 / BYTE_RATE;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(AbstractMediaPlayer.this);
                        }
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onErrorListener != null) {
                        onErrorListener.onError(AbstractMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    private void buffered(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(AbstractMediaPlayer.this, percent);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!playing && position < duration) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void release() {
        released = true;
        pause();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        // The seek takes effect at once, clamped to 0..duration (90,000 on a 60,000 ms stream
        // gives 60,000), and no seek-complete event follows; ijkplayer seeks asynchronously.
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
