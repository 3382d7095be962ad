/*
 * An ImageView tile for one app entry: clicking it launches the app when it is installed, and
 * otherwise installs a cached APK or downloads one into the "files" disk directory. click works
 * from the appInfo given to setAppInfo, which also loads the entry's image with Glide, while
 * clickMoreApp works from a MoreApp passed in. Both build a path with apkPathIn and call
 * downLoadApp only while loadStatus is negative. downLoadApp installs a cached file whose MD5
 * matches, or else passes the path and MD5 to FileDownloader with an AppDownloadCallback that
 * holds this view. onDraw shows a bottom label while isfinished is true, and otherwise a
 * translucent layer rising from the bottom with a percent text, refreshed by setPercent.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dallelix.live.aishi.R;
import com.dallelix.live.res.Styleable;
import com.dallelix.live.tv.App;
import com.dallelix.live.tv.api.FileDownloader;
import com.dallelix.live.tv.data.bean.ExitInfo;
import com.dallelix.live.tv.data.bean.MoreApp;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LoadingImgView extends ImageView {
    /**
     * Picks the onDraw mode: true draws the label and false draws the progress layer; finish sets
     * it back to true and redraws.
     */
    boolean isfinished = true;
    private Paint paintLayer;
    /**
     * Recomputed on every progress draw from the current view size and percent.
     */
    private float layerWidth, layerHeight;
    /**
     * Read as a fraction of 100 when drawing, so 50 on a 200px-tall view gives a 100px layer.
     */
    private int percent;
    /**
     * click and clickMoreApp start a download only while this is negative. It starts at -1.
     */
    public int loadStatus = -1;
    public ExitInfo.Apps appInfo;

    private Rect textbound;
    private Paint textPaint;
    private int textSize;
    /**
     * Never null after construction, because an empty or missing attribute falls back to "".
     */
    private String text = "";


    public LoadingImgView(Context context) {

        this(context, null);
    }

    /**
     * Attribute index 0 is the label and index 1 an integer text size defaulting to 25; init must
     * run after textSize is read because the text paint is sized from it.
     */
    public LoadingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.LoadingImgView);

        text = typedArray.getString(0);
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textSize = typedArray.getInt(1, 25);

        init();

        typedArray.recycle();


    }

    /**
     * 画笔初始化
     */
    private void init() {

        paintLayer = new Paint();
        // setAlpha replaces the colour's own alpha with 100 out of 255.
        paintLayer.setColor(getResources().getColor(R.color.black_60));
        paintLayer.setAlpha(100);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        // The size is scaled by ScaleLayoutUtils, and applyDimension with COMPLEX_UNIT_PX returns
        // it unchanged.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                ScaleLayoutUtils.getInstance().scaleModuleHorizontalDp2Px(textSize),
                getResources().getDisplayMetrics()));
        textbound = new Rect();
    }

    /**
     * 每一项的点击事件
     */
    public void click() {
        if (appInfo != null) {

            // A version code above 0 is taken to mean the package is installed.
            int result = AppUtils.getVersionCode(getContext(), appInfo.getPkgName());
            if (result > 0) {
                // An entry that carries its own intent gets an implicit intent built from its
                // action and name/value extras; without one, the package's launch intent is used.
                ExitInfo.MIntent intent = appInfo.getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    List<ExitInfo.MIntent.Param> params = intent.getParams();
                    Intent i = new Intent();
                    i.setAction(action);
                    if (params != null && params.size() > 0) {
                        for (ExitInfo.MIntent.Param param : params) {
                            i.putExtra(param.getName(), param.getValue());
                        }
                    }
                    // NEW_TASK is required when starting an activity from a non-Activity context,
                    // and INCLUDE_STOPPED_PACKAGES lets the intent reach a package that is in the
                    // stopped state.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    getContext().startActivity(i);
                } else {
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.getPkgName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        getContext().startActivity(launchIntent);

                    }
                }
            } else {
                File filesDir = FileUtils.getDiskDir(App.appContext, "files");
                String apkPath = apkPathIn(filesDir, appInfo.getPkgName());
                // A null path means apkPathIn rejected the package name, so nothing is downloaded.
                if (apkPath == null) {
                    return;
                }
                String url = appInfo.getApkUrl();
                final String md5 = appInfo.getMd5();
                Logger.debug("path=" + apkPath);
                Logger.debug("url=" + url);

                if (loadStatus < 0) {
                    downLoadApp(url, apkPath, md5);
                }
            }
        }
    }

    /**
     * 单击事件，打开已安装的应用，否则下载
     */
    public void clickMoreApp(MoreApp app) {
        if (app != null) {

            // Unlike click, an installed MoreApp is always opened through its launch intent; if it
            // has none, nothing happens.
            int result = AppUtils.getVersionCode(getContext(), app.getPkgName());
            if (result > 0) {
                Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(app.getPkgName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    getContext().startActivity(launchIntent);
                }
            } else {
                File filesDir = FileUtils.getDiskDir(App.appContext, "files");
                String apkPath = apkPathIn(filesDir, app.getPkgName());
                if (apkPath == null) {
                    return;
                }
                Logger.debug("path=" + apkPath);
                Logger.debug("url=" + app.getApkUrl());
                if (loadStatus < 0) {
                    Logger.debug("loadStatus=" + loadStatus);
                    downLoadApp(app.getApkUrl(), apkPath, app.getMd5());
                } else {
                    Logger.debug("loadStatus=" + loadStatus);
                }
            }
        }
    }


    /**
     * Returns dir/pkgName.apk only if its canonical form stays inside dir. For example, a pkgName
     * of "../x" resolves outside dir and yields null, and an IOException also yields null.
     */
    private static String apkPathIn(File dir, String pkgName) {
        String apkPath = dir.getAbsolutePath() + File.separator + pkgName + ".apk";
        try {
            String base = dir.getCanonicalPath();
            String target = new File(apkPath).getCanonicalPath();
            // The separator is appended so that a base such as ".../files" does not match a
            // sibling such as ".../files2".
            if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return apkPath;
            }
        } catch (IOException e) {
            Logger.debug("path error=" + e.getMessage());
        }
        return null;
    }

    /**
     * 下载应用；文件已存在且MD5校验通过时直接安装
     */
    public void downLoadApp(final String url, final String apkPath, final String md5) {
        final File file = new File(apkPath);
        // A file that exists but fails the MD5 check is downloaded again to the same path.
        if (file.exists() && Md5Utils.checkMd5(apkPath, md5)) {
            Logger.debug("exists path=" + apkPath);
            Logger.debug("exists md5=" + md5);
            AppUtils.installApk(getContext(), apkPath);
        } else {
            Logger.debug("!exists url=" + url);
            FileDownloader.getInstance().download(url, apkPath, new AppDownloadCallback(this, file, apkPath, md5));

        }

    }

    public void finish() {
        isfinished = true;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isfinished) {
            canvas.drawRect(0, 0, 0, 0, paintLayer);
            // Bold stays off for every later draw, including the percent text.
            textPaint.setFakeBoldText(false);
            textPaint.getTextBounds(text, 0, text.length(), textbound);
            // Centres the text horizontally with integer division. The baseline is height - h/2 -
            // h/4, so for a height of 100 and a text height of 20 it sits at 100-10-5 = 85.
            canvas.drawText(text, getWidth() / 2 - textbound.width() / 2, getHeight() - textbound.height() / 2 - textbound.height() / 2 / 2, textPaint);

        } else {
            // This local percent string shadows the text field, so the label is kept for when
            // isfinished returns to true.
            String text = percent + "%";
            textPaint.getTextBounds(text, 0, text.length(), textbound);
            layerWidth = getWidth();
            // The layer is drawn from getHeight()-layerHeight down to the bottom edge, so it grows
            // upward as percent rises.
            layerHeight = getHeight() * (percent / 100f);
            canvas.drawRect(0, getHeight() - layerHeight, layerWidth, getHeight(), paintLayer);
            canvas.drawText(text, getWidth() / 2 - textbound.width() / 2, getHeight() - textbound.height() / 2, textPaint);


        }
    }

    public void setAppInfo(ExitInfo.Apps appInfo) {
        this.appInfo = appInfo;
        if (this.appInfo != null) {
            // A null or empty image URL leaves whatever drawable the view already shows.
            if (!TextUtils.isEmpty(this.appInfo.getImg())) {
                Glide.with(getContext()).load(this.appInfo.getImg()).into(this);
            }
        }
    }


    public void setPercent(int percent) {
        this.percent = percent;
        // postInvalidate queues the redraw, so this can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setText(String text) {
        // No invalidate is triggered here, so the new label appears on the next draw.
        this.text = text;
    }
}
