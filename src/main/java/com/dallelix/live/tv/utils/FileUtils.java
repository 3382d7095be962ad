/*
 * Works out where the app keeps its small files, and reads and writes whole text files; I/O errors
 * are printed and turn into null or no effect.
 */
package com.dallelix.live.tv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app. getFile keeps small records (the account, the first time) on external storage
 * when it is writable, so they outlive a reinstall; else in the app's files dir.
 */
public class FileUtils {

	public static File getFile(Context context, String name) {
		File dir;
		// Falls back to internal storage whenever shared storage is not mounted read-write; the
		// two places hold separate copies, so a file written in one state is not found in the
		// other.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The leading dot hides the folder from ordinary listings; the result of mkdirs is
			// ignored, so a failed create only shows up on the later read or write.
			dir = new File(Environment.getExternalStorageDirectory(), "." + context.getPackageName());
			dir.mkdirs();
		} else {
			dir = context.getFilesDir();
		}
		return new File(dir, name);
	}

	/**
	 * The text of the file, or null when it cannot be read.
	 */
	public static StringBuilder readFile(File file, String charset) {
		// A missing file and a directory also give null, so callers cannot tell "absent" from
		// "unreadable".
		if (file == null || !file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// An unknown charset name raises UnsupportedEncodingException, which is an IOException, so
		// it also gives null; try-with-resources closes the stream on every path.
		try (Reader reader = new InputStreamReader(new FileInputStream(file), charset)) {
			char[] buffer = new char[1024];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			return sb;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeFile(File file, String text) {
		// FileOutputStream truncates an existing file, so the text replaces what was there; the
		// parent directory must already exist.
		try (OutputStream out = new FileOutputStream(file)) {
			// A null text writes the four characters "null".
			out.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A folder of the app's data dir; "files" is its files dir.
	 */
	public static File getDiskDir(Context context, String name) {
		// The parent of the files dir is the app's private data dir, so the name "cache" gives a
		// sibling of "files".
		File dir = new File(context.getFilesDir().getParentFile(), name);
		dir.mkdirs();
		return dir;
	}

	public static String getFilePath(Context context, String name) {
		// Only builds the path; no file or folder is created.
		return new File(context.getFilesDir(), name).getAbsolutePath();
	}
}
