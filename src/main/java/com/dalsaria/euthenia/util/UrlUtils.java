/*
 * String checks that accept null, plus link normalisation.
 */
package com.dalsaria.euthenia.util;

/**
 * Text and link helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and any text are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Trims a jump link and gives it "http://" when it has no scheme.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        // Text that is empty after trimming stays ""; anything containing "://" anywhere keeps its
        // scheme unchanged.
        return url.isEmpty() || url.contains("://") ? url : "http://" + url;
    }
}
