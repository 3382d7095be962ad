/*
 * Produces MD5 hex digests. Text is encoded as UTF-8, and the 16-byte digest is written as 32
 * lower-case hex digits. One shared instance serves all callers.
 */
package com.dalsaria.euthenia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case MD5 hex digests, as the ad server gives them.
 */
public final class HashUtil {

    private static final HashUtil INSTANCE = new HashUtil();

    private HashUtil() {
    }

    public static HashUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A null text is hashed as "".
     */
    public String hashString(String text) {
        // Null and "" therefore give the same hash.
        return hashBytes((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public String hashBytes(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            // A new MessageDigest is created per call, so concurrent callers share no digest
            // state.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // & 0xff keeps negative bytes from sign-extending, so each byte gives exactly two
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Raised if the platform lacks MD5, instead of returning a wrong value.
            throw new IllegalStateException(e);
        }
    }
}
