/*
 * Stand-in stream host: every path under http://tvlive.tvapp.example/streams/ answers with the small stream file of
 * stubs/data/streams (the player stand-in decodes nothing, only the file's length counts); a name beginning with
 * "missing" answers 404, a stream that fails.
 */
package standin;

final class Streams {

    private Streams() {
    }

    static void install(StandInServer server) {
        server.route("tvlive.tvapp.example", "/streams/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.substring(path.lastIndexOf('/') + 1).startsWith("missing")) {
                StandInServer.send(exchange, 404, "no stream: " + path);
            } else {
                StandInServer.send(exchange, 200, StandInServer.data("streams/live.ts"), "video/mp2t");
            }
        });
    }
}
