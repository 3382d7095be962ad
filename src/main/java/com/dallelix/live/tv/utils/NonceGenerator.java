/*
 * Stateless helpers: random alphanumeric strings from a SecureRandom, conversion of full-width
 * characters to ASCII, and an offset into a looped video based on the clock.
 */
package com.dallelix.live.tv.utils;

import java.security.SecureRandom;

/**
 * Random sign nonces, the search keyword's plain form and a looped video's start position.
 */
public class NonceGenerator {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generate(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each of the 62 characters is equally likely, since nextInt(62) is uniform.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * The keyword with full-width letters and digits (as a remote's input method may type them)
	 * turned into plain ones.
	 */
	public static String toHalfWidth(String keyword) {
		StringBuilder sb = new StringBuilder(keyword.length());
		for (char c : keyword.toCharArray()) {
			// The block U+FF01..U+FF5E maps one-to-one onto ASCII '!'..'~' by subtracting 0xFEE0,
			// e.g. U+FF21 becomes 'A'; the full-width space U+3000 lies outside the block and is
			// kept.
			sb.append(c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c);
		}
		return sb.toString();
	}

	/**
	 * Where a looped video of this length stands now, as if it had played since midnight (UTC).
	 */
	public static int toPosition(long duration) {
		// Epoch milliseconds modulo the length: a clock at 125,000 ms with duration 60,000 gives
		// 5,000. duration must be positive, since 0 throws ArithmeticException.
		return (int) (System.currentTimeMillis() % duration);
	}
}
