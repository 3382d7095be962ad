/*
 * Copies every byte from in to out in 1 KB chunks until end of stream; it neither flushes nor
 * closes either stream, which is left to the caller.
 */
package com.dallelix.live.tv.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App.decoder's input stage. It is reached only with empty input and copies the stream unchanged.
 */
public class StreamDecoder {

	public void decode(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
