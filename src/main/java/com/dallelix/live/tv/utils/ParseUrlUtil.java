/*
 * Encodes text for a URL query with UTF-8 form encoding, where a space becomes "+", e.g. "a b&c"
 * gives "a+b%26c".
 */
package com.dallelix.live.tv.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParseUrlUtil {

	public static String urlencode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
