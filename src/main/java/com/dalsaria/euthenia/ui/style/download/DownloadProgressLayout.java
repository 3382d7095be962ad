/*
 * A 120x120 overlay that shows either the ProgressArcView pie or a pause icon, over a background
 * image loaded from assets. AppDownloadCard drives it from download status: showPaused swaps the
 * arc for the icon and freezes it, and resumeProgress unfreezes it. setDownloadProgress swaps back
 * to the arc and passes the value on after a 500 ms delay. onDownloadComplete hides the whole
 * overlay.
 */
package com.dalsaria.euthenia.ui.style.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.InputStream;

/**
 * <h1>下载进度条主体</h1>
 */
public class DownloadProgressLayout extends FrameLayout implements ProgressArcView.DownloadCompleteListener {

    private static final String TAG = DownloadProgressLayout.class.getSimpleName();

    private Drawable backgroundDrawable, pauseDrawable;

    /**
     * 进度View
     */
    ProgressArcView progressView;

    /**
     * 暂停下载Icon
     */
    private ImageView pauseIcon;

    public DownloadProgressLayout(@NonNull Context context) {
        this(context, null);
    }

    public DownloadProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Both assets load in one try. If the first fails, the second is not attempted and both
        // drawables stay null, so the views are still built but with no background or pause image.
        try {
            InputStream in = getContext().getAssets().open("app_download_bg.png");
            backgroundDrawable = Drawable.createFromStream(in, "app_download_bg.png");
            in.close();
            in = getContext().getAssets().open("app_download_pause.png");
            pauseDrawable = Drawable.createFromStream(in, "app_download_pause.png");
            in.close();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        progressView = new ProgressArcView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenScaler.getInstance().scaleX(80),
                ScreenScaler.getInstance().scaleY(80));
        // An 80x80 child with margins of 20 on each side fills the 120x120 overlay exactly, which
        // centers it (20 + 80 + 20).
        params.setMargins(ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(20),
                ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(20));
        progressView.setLayoutParams(params);
        addView(progressView);

        pauseIcon = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenScaler.getInstance().scaleX(80),
                ScreenScaler.getInstance().scaleY(80));
        layoutParams.setMargins(ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(20),
                ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(20));
        pauseIcon.setBackgroundDrawable(pauseDrawable);
        pauseIcon.setLayoutParams(layoutParams);
        addView(pauseIcon);
        // The pause icon starts hidden, and only showPaused reveals it.
        pauseIcon.setVisibility(GONE);

        setLayoutParams(new LayoutParams(ScreenScaler.getInstance().scaleX(120), ScreenScaler.getInstance().scaleY(120)));
        setBackgroundDrawable(backgroundDrawable);
        progressView.setOnDownloadProgressCompleteListener(this);
    }

    /**
     * 下载完成后隐藏
     */
    @Override
    public void onDownloadComplete() {
        // AppDownloadCard calls this directly when a download reaches completed.
        setVisibility(GONE);
    }

    /**
     * 显示暂停图片
     */
    public void showPaused() {
        // Stopping first means a delayed setProgress from setDownloadProgress that is still
        // pending is ignored once it runs.
        progressView.stopProgress();
        progressView.setVisibility(GONE);
        pauseIcon.setVisibility(VISIBLE);
    }

    /**
     * 恢复进度绘制
     */
    public void resumeProgress() {
        progressView.resumeProgress();
    }

    /**
     * 设置下载进度
     */
    public void setDownloadProgress(final float progress) {
        if (progressView != null) {
            // Any progress value means the download is running, so the pause icon gives way to the
            // arc.
            if (pauseIcon.getVisibility() == VISIBLE) {
                pauseIcon.setVisibility(GONE);
            }
            if (progressView.getVisibility() != VISIBLE) {
                progressView.setVisibility(VISIBLE);
            }
            // The value is applied 500 ms later. When several updates arrive, each is posted and
            // applied in order. A post still pending when showPaused runs is dropped by the arc's
            // stopped flag.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.setProgress(progress);
                }
            }, 500);
        }
    }

}
