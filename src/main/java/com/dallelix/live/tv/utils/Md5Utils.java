/*
 * Computes the MD5 of a UTF-8 string, or of a file streamed in 8 KB chunks, and renders the digest
 * as 32 lowercase hex characters for storing or for comparing with a given checksum.
 */
package com.dallelix.live.tv.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Utils {

	public static String md5(String text) {
		MessageDigest digest = newDigest();
		// text must not be null.
		return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Whether the file's digest is the given one, ignoring case; false when it cannot be read.
	 */
	public static boolean checkMd5(String path, String md5) {
		if (md5 == null) {
			return false;
		}
		MessageDigest digest = newDigest();
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (IOException e) {
			// A missing or unreadable file gives false, the same answer as a mismatch.
			return false;
		}
		return md5.equalsIgnoreCase(toHex(digest.digest()));
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide MD5, so the checked exception is wrapped as an
			// unchecked one instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Each byte always becomes two digits, e.g. 0x0a gives "0a" and -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
