/*
 * Shares test plumbing through system properties. start starts StandInServer, clears the property
 * naming down hosts and empties the request log, a List kept under the standin.ad.requests
 * property. Tests then filter that log by prefix and poll conditions with await while the main
 * looper runs. md5 hashes the sample media files the way the tests look up cached copies.
 */
package com.dalsaria.euthenia.provider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsaria.euthenia.util.HashUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helper: starts the ad server stand-in, reads the requests it got, waits for the SDK's async work.
 */
public final class AdStandIn {

    private AdStandIn() {
    }

    public static void start() throws IOException {
        StandInServer.start();
        System.clearProperty("standin.ad.down");
        requests().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<String> requests() {
        // Raw log entries, still URL-encoded, read back from the properties without a check.
        return (List<String>) System.getProperties().get("standin.ad.requests");
    }

    /**
     * The requests got so far that start with the prefix ("POST ads.mirror.example/ad/stat"), URL-decoded.
     */
    public static List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        // Iterates a copy so entries added meanwhile cannot disturb the loop; each entry is
        // decoded as UTF-8 before the prefix test, so prefixes are written decoded, as in
        // adids=[{"adid":11.
        for (String request : new ArrayList<>(requests())) {
            request = URLDecoder.decode(request, StandardCharsets.UTF_8);
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms, idling the main looper each round so posted callbacks run, and fails
        // with the full request log once 10 seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; the ad server got " + requests());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String md5(String file) throws IOException {
        // Hash of a file under stubs/data/ad by the SDK's own HashUtil; the tests use it as the
        // key VideoCache paths and ad contents are compared by.
        return HashUtil.getInstance().hashBytes(Files.readAllBytes(Paths.get("stubs/data/ad", file)));
    }
}
