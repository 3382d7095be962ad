/*
 * Empties a directory tree, or the app's internal and external cache dirs, by deleting every child
 * depth-first; the given directories themselves are kept.
 */
package com.dallelix.live.tv.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears cached files.
 */
public class CacheUtils {

	/**
	 * Deletes what dir holds, or, with a null dir, the app's cache dirs.
	 */
	public static void clearCache(Context context, File dir) {
		if (dir != null) {
			delete(dir);
			return;
		}
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static void delete(File dir) {
		// getExternalCacheDir gives null when shared storage is unavailable, and listFiles gives
		// null for a plain file, so both cases end the recursion here.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			delete(file);
			// Children are deleted before their parent, so a directory is already empty when its
			// own delete runs; a failed delete is ignored.
			file.delete();
		}
	}
}
