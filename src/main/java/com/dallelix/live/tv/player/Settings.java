/*
 * Reads and writes the player preferences, and each getter turns a missing value into its default:
 * the ijk player (2), hardware decoding on, and aspect mode 0. Every call looks the value up
 * again, so the instance that IjkVideoView holds sees values set through any other instance.
 */
package com.dallelix.live.tv.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.App;

/**
 * The player's settings: player kind (1 system, 2 ijk), hardware decoding (MediaCodec) and the
 * aspect-ratio mode 0-4, kept in the app's default preferences under the pref_key_* strings.
 */
public class Settings {

    private final Context context;
    private final SharedPreferences prefs;

    /**
     * Built from App.appContext, so callers need no context of their own.
     */
    public Settings() {
        context = App.appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /**
     * Stored as a string; anything that is not a number reads as the ijk player.
     */
    public int getPlayer() {
        try {
            // For example, a stored "1" gives 1, while a stored "abc" makes parseInt throw and
            // falls back to 2.
            return Integer.parseInt(prefs.getString(context.getString(R.string.pref_key_player), "2"));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public void setPlayer(String player) {
        // Kept as a string, the form getPlayer parses. apply updates memory at once and writes to
        // disk in the background.
        prefs.edit().putString(context.getString(R.string.pref_key_player), player).apply();
    }

    public boolean getUsingMediaCodec() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), true);
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), usingMediaCodec).apply();
    }

    public int getAspectRatio() {
        return prefs.getInt(context.getString(R.string.pref_key_AspectRatio), 0);
    }

    public void setAspectRatio(int aspectRatio) {
        // No range check here; MeasureHelper expects a value from 0 to 4.
        prefs.edit().putInt(context.getString(R.string.pref_key_AspectRatio), aspectRatio).apply();
    }
}
