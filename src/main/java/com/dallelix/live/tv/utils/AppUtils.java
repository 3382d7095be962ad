/*
 * Static helpers over PackageManager: meta-data, version code and version name lookups that return
 * a fallback instead of throwing, plus an install intent for an apk.
 */
package com.dallelix.live.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Package facts of this app and of installed apps.
 */
public class AppUtils {

	/**
	 * A manifest meta-data value of the application, or "" when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// Any value type is turned into text; for example, integer meta-data 5 comes back
				// as "5".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * The version code of an installed package, or -1 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details, since only versionCode is read.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Hands the apk to the system installer.
	 */
	public static void installApk(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
