/*
 * Stand-in server: one plain JDK HTTP server on 127.0.0.1:80 that answers for every outside host the app and
 * its ad SDK call (stubs/hosts maps those names here). It routes by the request's Host header and path; the
 * areas register their routes in StandIns. Not the real servers: it serves what stubs/data holds.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer implements HttpHandler {

    /** Where the served files live, relative to the project's root (the tests' working directory). */
    public static final Path DATA = Paths.get("stubs", "data");

    private static final String KEY = "standin.server";

    private final Map<String, List<Object[]>> routes = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads test classes in its own class loaders, so the running
     * instance is kept in the system properties and shared by all of them.
     */
    public static synchronized Object start() throws IOException {
        Object running = System.getProperties().get(KEY);
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer();
        StandIns.install(server);
        HttpServer http = bind();
        http.createContext("/", server);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put(KEY, server);
        return server;
    }

    /** Binds port 80, waiting a while when another test run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Answers requests for host whose path starts with pathPrefix (the longest prefix wins). */
    public void route(String host, String pathPrefix, HttpHandler handler) {
        routes.computeIfAbsent(host, h -> new CopyOnWriteArrayList<>()).add(new Object[]{pathPrefix, handler});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            HttpHandler best = null;
            int bestLength = -1;
            for (Object[] route : routes.getOrDefault(host, List.of())) {
                String prefix = (String) route[0];
                if (path.startsWith(prefix) && prefix.length() > bestLength) {
                    best = (HttpHandler) route[1];
                    bestLength = prefix.length();
                }
            }
            if (best == null) {
                send(exchange, 404, "not found: " + host + path);
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** A file of stubs/data. */
    public static byte[] data(String name) throws IOException {
        return Files.readAllBytes(DATA.resolve(name));
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Serves a file of stubs/data as it is. */
    public static HttpHandler file(String name, String type) {
        return exchange -> send(exchange, 200, data(name), type);
    }
}
