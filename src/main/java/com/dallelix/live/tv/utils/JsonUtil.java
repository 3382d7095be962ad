/*
 * Turns JSON text into one object or a list through a shared Gson instance, giving null for
 * unparseable text as well as for null or empty input.
 */
package com.dallelix.live.tv.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson reading; field names are the JSON keys. Unreadable text gives null.
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> List<T> parseList(String json, Class<T> type) {
		try {
			// getParameterized builds the List<type> type at runtime, because with type erasure
			// Gson would otherwise fill the list with maps.
			return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
