/*
 * d forwards to Logger.debug, so messages land under Logger's tag.
 */
package com.dallelix.live.tv.utils;

/**
 * Short name of Logger.debug.
 */
public class LogUtil {

	public static void d(String msg) {
		Logger.debug(msg);
	}
}
