/*
 * Converts channel-URL text to and from standard Base64 over UTF-8 bytes, and passes keyed
 * encryption to AesUtil, turning any exception there into an empty string; the single shared
 * instance holds no state.
 */
package com.dallelix.live.tv.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * encode / decode (also named decrypt) is the channel-URL data format: Base64 of the UTF-8 text.
 * encrypt / decrypt with a key is AesUtil's AES; they never throw and never return null.
 */
public class CryptoUtil {

	private static final CryptoUtil INSTANCE = new CryptoUtil();

	public static CryptoUtil getInstance() {
		return INSTANCE;
	}

	public String encode(String text) {
		// Example: "ab" encodes to "YWI="; text must not be null.
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The decoded text, or null when the text is not in the encoded form (a plain URL).
	 */
	public String decode(String text) {
		try {
			// The basic decoder rejects any character outside the Base64 alphabet, such as ':' or
			// '/', so most URLs give null; text that happens to be valid Base64 still decodes.
			return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String decrypt(String text) {
		return decode(text);
	}

	public String encrypt(String text, String key) {
		try {
			// Only the keyed path's Base64 ends in a line break; without a key the text comes back as it is.
			return TextUtils.isEmpty(key) ? text : AesUtil.encrypt(text, key).trim();
		} catch (Exception e) {
			// Failure comes back as "" rather than null, so callers test for empty text.
			e.printStackTrace();
			return "";
		}
	}

	public String decrypt(String text, String key) {
		try {
			return AesUtil.decrypt(text, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
