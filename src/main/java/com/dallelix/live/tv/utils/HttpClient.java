/*
 * Keeps one OkHttpClient built on first use and sends GET and JSON POST requests through it. Each
 * request is enqueued, so the caller's Callback gets the response or the failure off the calling
 * thread. Extra headers are copied onto the request one by one.
 */
package com.dallelix.live.tv.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the app. Every call is asynchronous: the callback runs on OkHttp's thread.
 */
public class HttpClient {

	private static HttpClient instance;

	private final OkHttpClient client;

	private HttpClient(Context context) {
		// 10 s to connect and 30 s between reads; the context is not stored.
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Only the first caller's context reaches the constructor; later ones are ignored.
	 */
	public static synchronized HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient(context);
		}
		return instance;
	}

	public void get(String url, Callback callback) {
		// A malformed URL makes Request.Builder.url throw IllegalArgumentException here, on the
		// caller's thread, before anything is queued.
		client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}

	public void getWithHeaders(String url, Map<String, String> headers, Callback callback) {
		Request.Builder builder = new Request.Builder().url(url);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// header replaces any earlier value with the same name; headers must not be null.
			builder.header(header.getKey(), header.getValue());
		}
		client.newCall(builder.build()).enqueue(callback);
	}

	public void post(String url, String json, Map<String, String> headers, Callback callback) {
		Request.Builder builder = new Request.Builder().url(url)
				.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
		for (Map.Entry<String, String> header : headers.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		client.newCall(builder.build()).enqueue(callback);
	}
}
