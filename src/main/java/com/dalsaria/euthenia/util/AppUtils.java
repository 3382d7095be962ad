/*
 * Checks whether a package is installed by asking PackageManager.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-app checks.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false; the returned info itself is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
