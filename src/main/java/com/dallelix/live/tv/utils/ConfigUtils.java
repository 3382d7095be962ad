/*
 * Wraps one private SharedPreferences file, "live_config", behind a lazily built singleton: reads
 * take a default, writes go through apply, and the put overloads are picked at compile time from
 * the argument's declared type.
 */
package com.dallelix.live.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallelix.live.tv.App;

/**
 * The app's settings, kept in one SharedPreferences file. put stores a value under its runtime
 * type, so it reads back with the getter of that type.
 */
public class ConfigUtils {

	private static ConfigUtils instance;

	private final SharedPreferences prefs;

	private ConfigUtils(Context context) {
		prefs = context.getSharedPreferences("live_config", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two threads cannot both build an instance; the first call reads
	 * App.appContext, which has to be non-null by then.
	 */
	public static synchronized ConfigUtils getInstance() {
		if (instance == null) {
			instance = new ConfigUtils(App.appContext);
		}
		return instance;
	}

	/**
	 * Reading a key with a getter of a different type than the one it was stored with throws
	 * ClassCastException in SharedPreferences.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * apply updates the in-memory map at once and writes the file in the background, so a get that
	 * follows already sees the value.
	 */
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void put(String key, int value) {
		putInt(key, value);
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	/**
	 * Resets the menu's settings (auto source switch on, boot start off) and returns the auto
	 * source switch value.
	 */
	public boolean restoreDefaults() {
		// Both removes share one editor, so they land together.
		prefs.edit().remove("menu_auto_record").remove("sk_bootstart").apply();
		// The key is already gone from memory at this point, so this always returns the default,
		// true.
		return getBoolean("menu_auto_record", true);
	}
}
