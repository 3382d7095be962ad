/*
 * Singleton that gates a recommendation, schedules it and fetches its apks. scheduleRecApp checks
 * the gates and, after a delay on the main thread, calls downloadApp for each app that is not
 * installed. downloadApp reuses a matching apk in the files directory or downloads one with
 * FileDownloader. The ApkReadyListener is called only with an apk whose md5 matches.
 */
package com.dallelix.live.tv.api;

import android.os.Handler;
import android.os.Looper;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.RecApp;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.File;
import java.util.List;

/**
 * Recommended apps: downloads each app that is not installed and hands on its checked apk. The
 * config's recommendation applies only to its provinces and channels ("All" or none = every one)
 * and to app versions up to maxVer (0 = any), at most once in day days after the last install,
 * showTm seconds after it is scheduled.
 */
public class RecAppManager {

    /**
     * One day in milliseconds, 86,400,000. Because DAY is a long, getDay() * DAY is computed in
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static RecAppManager instance;

    /**
     * Bound to the main looper, so the delayed installed-app checks and the downloadApp calls run
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RecAppManager getInstance() {
        if (instance == null) {
            instance = new RecAppManager();
        }
        return instance;
    }

    private RecAppManager() {
    }

    public void scheduleRecApp(final RecApp recApp, final ApkReadyListener listener) {
        // If any gate fails, the recommendation is dropped. The gates are: no apps, a province or
        // channel that is not listed, an app version above a positive maxVer, or too short a time
        // since sk_lastrecapptime. For example, day 3 needs 259,200,000 ms to have passed.
        if (recApp == null || recApp.getApps() == null
                || !matches(recApp.getProv(), ConfigUtils.getInstance().getString("sk_province", "广东"))
                || !matches(recApp.getChannels(), AppUtils.getMetaData(App.appContext, "UMENG_CHANNEL"))
                || recApp.getMaxVer() > 0 && AppUtils.getVersionCode(App.appContext) > recApp.getMaxVer()
                || System.currentTimeMillis() - ConfigUtils.getInstance().getLong("sk_lastrecapptime", 0) < recApp.getDay() * DAY) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (RecApp.App app : recApp.getApps()) {
                    // A negative version code is taken to mean the package is not installed, so
                    // installed apps are skipped.
                    if (AppUtils.getVersionCode(App.appContext, app.getPkg()) < 0) {
                        downloadApp(app, listener);
                    }
                }
            }
        }, recApp.getShowTm() * 1000L);
    }

    public void downloadApp(final RecApp.App app, final ApkReadyListener listener) {
        final String path = new File(FileUtils.getDiskDir(App.appContext, "files"), app.getPkg() + ".apk").getAbsolutePath();
        // A file already at path with the expected md5 is handed on without a new download.
        if (Md5Utils.checkMd5(path, app.getMd5())) {
            listener.onApkReady(path);
            return;
        }
        FileDownloader.getInstance().download(app.getUrl(), path, new FileDownloader.Listener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFinish(boolean success) {
                // The md5 is checked again after the download. On a failure or a mismatch the
                // listener is never called.
                if (success && Md5Utils.checkMd5(path, app.getMd5())) {
                    listener.onApkReady(path);
                }
            }
        });
    }

    private static boolean matches(List<String> names, String value) {
        if (names == null || names.isEmpty()) {
            return true;
        }
        for (String name : names) {
            // A name with exactly one dash, such as "x-y", counts as "y". Names with no dash or
            // with several dashes are used whole.
            String[] parts = name.split("-");
            name = parts.length == 2 ? parts[1] : name;
            // Matching is by substring, so name "ab" matches value "abc". value must not be null
            // here.
            if ("All".equalsIgnoreCase(name) || value.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
