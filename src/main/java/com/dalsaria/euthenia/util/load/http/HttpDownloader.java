/*
 * Downloads a URL into a byte array with HttpURLConnection. It sends optional request headers,
 * sets ten-second connect and read timeouts, and reads the whole body through an 8 KB buffer. Any
 * status other than 200, and any exception, gives null. The stream and the connection are released
 * on every path.
 */
package com.dalsaria.euthenia.util.load.http;

import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a file into memory over HTTP.
 */
public class HttpDownloader {

    private static final String TAG = HttpDownloader.class.getSimpleName();
    private static final int TIMEOUT = 10000;

    /**
     * The body of a 200 answer, or null on any failure.
     */
    public byte[] download(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            // The read timeout limits each read separately, so a slowly arriving body can take
            // longer than ten seconds in total.
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // addRequestProperty adds rather than replaces, so a header that is already
                    // present gets a second value.
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any other status, such as 404 or 204, gives null; the finally block still closes and
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the body; each chunk of up to 8192 bytes is copied as
            // it arrives.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // The URL and the exception are logged, and the exception is not rethrown.
            Logger.error(TAG, "download failed: " + url + " " + e);
            return null;
        } finally {
            // Runs on every path, the early return for a non-200 status included.
            IoUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
