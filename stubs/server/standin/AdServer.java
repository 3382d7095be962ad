/*
 * Stand-in for the ad SDK's ad server (ads.mirror.example, and its origin ads.origin.example): not the real
 * server. It serves the ads of stubs/data/ad/ads.json by position, giving each media file the md5 of the file
 * it serves unless the data names one, picks the realtime ad, answers the stat, transmit and jump reports
 * and the tracking URLs, and serves the media files (app packages slowly, from the
 * requested offset on, so that a download can be paused and resumed). It keeps every request it gets in
 * the list under the system property "standin.ad.requests"; a host named in the system property
 * "standin.ad.down" drops the connection unanswered, as a host that is down.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AdServer {

    static final String[] HOSTS = {"ads.mirror.example", "ads.origin.example"};
    static final String REQUESTS = "standin.ad.requests";

    private AdServer() {
    }

    static void install(StandInServer server) {
        System.getProperties().putIfAbsent(REQUESTS, Collections.synchronizedList(new ArrayList<String>()));
        for (String host : HOSTS) {
            server.route(host, "/", AdServer::handle);
        }
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = StandInServer.body(exchange);
        ((List<String>) System.getProperties().get(REQUESTS)).add(exchange.getRequestMethod() + " " + host + path
                + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        if (System.getProperty("standin.ad.down", "").contains(host)) {
            return;
        }
        Map<String, String> params = form(query);
        params.putAll(form(body));
        if (path.endsWith(".apk")) {
            sendSlowly(exchange, StandInServer.data("ad/" + path.substring("/media/".length())));
            return;
        }
        if (path.startsWith("/media/")) {
            byte[] file = StandInServer.data("ad/" + path.substring("/media/".length()));
            StandInServer.send(exchange, 200, file, path.endsWith(".mp4") ? "video/mp4" : "image/" + path.replaceFirst(".*\\.", ""));
            return;
        }
        if (path.startsWith("/track/")) {
            StandInServer.send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/ad/list":
                JsonObject data = ads();
                JsonArray ads = byPosition(data, Integer.parseInt(params.get("adposition")));
                JsonArray configs = new JsonArray();
                for (JsonElement ad : ads) {
                    configs.add(ad.getAsJsonObject().get("config"));
                }
                answer.add("ads", ads);
                answer.add("configs", configs);
                answer.add("icon_url", data.get("icon_url"));
                answer.addProperty("icon_md5", md5(data.get("icon_url").getAsString()));
                break;
            case "/ad/realtime":
                JsonObject ad = realtime(Integer.parseInt(params.get("adposition")), params.get("adids"));
                if (ad == null) {
                    answer.addProperty("code", 1);
                    answer.addProperty("message", "no ad for this position");
                    StandInServer.send(exchange, 200, answer.toString());
                    return;
                }
                answer.add("ad", ad);
                break;
            case "/ad/transmit":
                answer.add("ads", nextShowTimes(params.get("adids")));
                break;
            case "/ad/stat":
            case "/ad/jump":
                break;
            default:
                StandInServer.send(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
                return;
        }
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        StandInServer.send(exchange, 200, answer.toString());
    }

    /**
     * From the offset of a "Range: bytes=N-" header on, a KB every 20 ms.
     */
    private static void sendSlowly(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = from; offset < file.length; offset += 1024) {
                out.write(file, offset, Math.min(1024, file.length - offset));
                out.flush();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /**
     * The ads of stubs/data, each content with the md5 of its file and of its cover unless the data gives one.
     */
    private static JsonObject ads() throws IOException {
        JsonObject data = JsonParser.parseString(new String(StandInServer.data("ad/ads.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            for (JsonElement content : ad.getAsJsonObject().getAsJsonObject("config").getAsJsonArray("contents")) {
                JsonObject object = content.getAsJsonObject();
                if (!object.has("md5")) {
                    object.addProperty("md5", md5(object.get("ad_media_url").getAsString()));
                }
                if (object.has("converurl") && !object.has("convermd5")) {
                    object.addProperty("convermd5", md5(object.get("converurl").getAsString()));
                }
            }
        }
        return data;
    }

    private static JsonArray byPosition(JsonObject data, int position) {
        JsonArray ads = new JsonArray();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().getAsJsonObject("config").get("ad_position").getAsInt() == position) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * An open ad of the position: the first one the client has cached (adids), else the first one.
     */
    private static JsonObject realtime(int position, String adids) throws IOException {
        List<String> cached = adids == null ? List.of() : List.of(adids.split(","));
        long now = System.currentTimeMillis();
        JsonObject first = null;
        for (JsonElement element : byPosition(ads(), position)) {
            JsonObject ad = element.getAsJsonObject();
            JsonObject config = ad.getAsJsonObject("config");
            if (config.get("open_date").getAsLong() <= now && now <= config.get("close_date").getAsLong()) {
                if (cached.contains(ad.get("adid").getAsString())) {
                    return ad;
                }
                first = first == null ? ad : first;
            }
        }
        return first;
    }

    /**
     * For each reported ad: no showing again before now plus its frequency interval.
     */
    private static JsonArray nextShowTimes(String adids) throws IOException {
        JsonArray times = new JsonArray();
        JsonArray ads = ads().getAsJsonArray("ads");
        for (JsonElement reported : JsonParser.parseString(adids).getAsJsonArray()) {
            long adid = reported.getAsJsonObject().get("adid").getAsLong();
            for (JsonElement ad : ads) {
                if (ad.getAsJsonObject().get("adid").getAsLong() == adid) {
                    JsonObject time = new JsonObject();
                    time.addProperty("adid", adid);
                    time.addProperty("time_stamp", System.currentTimeMillis()
                            + 1000L * ad.getAsJsonObject().getAsJsonObject("freq_control").get("interval").getAsLong());
                    times.add(time);
                }
            }
        }
        return times;
    }

    private static String md5(String url) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            byte[] file = StandInServer.data("ad/" + url.substring(url.lastIndexOf('/') + 1));
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
