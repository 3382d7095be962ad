/*
 * Fills a server text's macros through MacroReplacer with a fresh random UUID and 0 on every call,
 * and passes null straight back.
 */
package com.dalsaria.euthenia.provider.dal.net.http.macro;

import com.dalsaria.euthenia.provider.macro.MacroReplacer;

import java.util.UUID;

/**
 * Expands the device macros of a text the server gave.
 */
public final class MacroUtils {

    private MacroUtils() {
    }

    public static String expand(String text) {
        return text == null ? null : MacroReplacer.replaceMacros(text, UUID.randomUUID().toString(), 0);
    }
}
