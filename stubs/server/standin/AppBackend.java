/*
 * Stand-in for the app's backend tvlive.tvapp.example (not the real server): the config, the channel list, the
 * copyright info, the shop channels and their images, the parser plugin, the update package and the EPG, from
 * stubs/data/app.
 * A test may set the system property standin.fault.<host> to "down" (the connection drops) or "garbled" (an
 * answer that is not JSON) for this backend and the time and region hosts of AccountServers (not for the sign-in
 * host, whose refusals no setting may turn off), and standin.config to serve another config file of
 * stubs/data/app (config-image.json: an image splash; config-extras.json: a message, an update and a
 * recommended app, each of them the update package).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

final class AppBackend {

    static final String HOST = "tvlive.tvapp.example";
    static final String PLUGIN = "target/LiveDex.jar";

    private AppBackend() {
    }

    static void install(StandInServer server) {
        route(server, HOST, "/v1/aishi/config.json", exchange -> StandInServer.send(exchange, 200,
                new String(StandInServer.data("app/" + System.getProperty("standin.config", "config.json")), StandardCharsets.UTF_8)
                        .replace("PLUGIN_MD5", md5(Files.readAllBytes(Paths.get(PLUGIN))))
                        .replace("UPDATE_MD5", md5(StandInServer.data("app/update.apk")))));
        route(server, HOST, "/channels/aishi3.gz", exchange -> StandInServer.send(exchange, 200, channelList(), "application/octet-stream"));
        route(server, HOST, "/cr/kkds.json", StandInServer.file("app/kkds.json", "application/json"));
        route(server, HOST, "/v1/gwpd2.json", StandInServer.file("app/gwpd2.json", "application/json"));
        route(server, HOST, "/plugin/LiveDex.jar", exchange -> StandInServer.send(exchange, 200,
                Files.readAllBytes(Paths.get(PLUGIN)), "application/java-archive"));
        route(server, HOST, "/update/", StandInServer.file("app/update.apk", "application/vnd.android.package-archive"));
        route(server, HOST, "/shop/", exchange -> {
            Path image = StandInServer.DATA.resolve("app/shop").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            StandInServer.send(exchange, Files.exists(image) ? 200 : 404, Files.exists(image) ? Files.readAllBytes(image) : new byte[0], "image/png");
        });
        route(server, HOST, "/epg/", exchange -> {
            String id = exchange.getRequestURI().getPath().replaceAll("^/epg/|\\.json$", "");
            JsonElement schedule = JsonParser.parseString(new String(StandInServer.data("app/epg.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject().get(id);
            StandInServer.send(exchange, schedule == null ? 404 : 200, String.valueOf(schedule));
        });
        AccountServers.install(server);
    }

    /** Registers handler behind the test's fault switch of its host. */
    static void route(StandInServer server, String host, String path, HttpHandler handler) {
        server.route(host, path, exchange -> {
            String fault = System.getProperty("standin.fault." + host, "");
            if (fault.equals("down")) {
                throw new IOException(host + " is down");
            } else if (fault.equals("garbled")) {
                StandInServer.send(exchange, 200, "<html>busy</html>");
            } else {
                handler.handle(exchange);
            }
        });
    }

    /** The channel list in the app's form: every stream URL in the channel-URL encoding, all gzipped (an app
     * channel's package is the update package). */
    private static byte[] channelList() throws IOException {
        JsonObject list = JsonParser.parseString(new String(StandInServer.data("app/aishi3.json"), StandardCharsets.UTF_8)
                .replace("UPDATE_MD5", md5(StandInServer.data("app/update.apk")))).getAsJsonObject();
        for (JsonElement channel : list.getAsJsonArray("channels")) {
            for (String key : new String[]{"urls", "syurls"}) {
                JsonArray urls = channel.getAsJsonObject().getAsJsonArray(key);
                for (int i = 0; urls != null && i < urls.size(); i++) {
                    urls.set(i, new JsonPrimitive(
                            Base64.getEncoder().encodeToString(urls.get(i).getAsString().getBytes(StandardCharsets.UTF_8))));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(list.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
