/*
 * Encrypts and decrypts strings with AES, going through UTF-8 bytes and Base64 text. Both
 * directions build a new Cipher from the key on every call.
 */
package com.dallelix.live.tv.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the given key, as Base64 text. With an empty key there is no key,
 * and the text is returned unchanged.
 */
public class AesUtil {

	public static String encrypt(String text, String key) throws Exception {
		if (TextUtils.isEmpty(key)) {
			return text;
		}
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		// Base64.DEFAULT inserts line breaks, which Base64.decode in decrypt accepts.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static String decrypt(String text, String key) throws Exception {
		if (TextUtils.isEmpty(key)) {
			return text;
		}
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used directly as the AES key, so there must be 16, 24 or 32 of
		// them, or init throws.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
