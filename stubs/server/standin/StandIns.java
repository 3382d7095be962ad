/*
 * Stand-in server: the list of what it stands in for. Each area adds its routes here.
 */
package standin;

final class StandIns {

    private StandIns() {
    }

    static void install(StandInServer server) {
        AppBackend.install(server);
        Streams.install(server);
        AdServer.install(server);
    }
}
