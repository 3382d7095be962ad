/*
 * Stand-ins for the servers the app's account code asks (not the real ones): the time services (the current
 * time in each one's format), the region service (the answer in stubs/data/app/region.json, or in the file that
 * the system property standin.region names, e.g. region-hk.json: outside China) and the sign-in service, which
 * grants no paid or trial state and refuses every login and device check.
 */
package standin;

final class AccountServers {

    private AccountServers() {
    }

    static void install(StandInServer server) {
        AppBackend.route(server, "api.m.taobao.com", "/rest/api.do",
                exchange -> StandInServer.send(exchange, 200, "{\"data\":{\"t\":\"" + System.currentTimeMillis() + "\"}}"));
        AppBackend.route(server, "g3.letv.com", "/r",
                exchange -> StandInServer.send(exchange, 200, "{\"curtime\":" + System.currentTimeMillis() / 1000 + "}"));
        AppBackend.route(server, "clock.backend.example", "/service/getTime",
                exchange -> StandInServer.send(exchange, 200, "{\"curtime\":" + System.currentTimeMillis() / 1000 + "}"));
        AppBackend.route(server, "ip.apps.cntv.cn", "/whereis", exchange -> StandInServer.send(exchange, 200,
                StandInServer.data("app/" + System.getProperty("standin.region", "region.json")), "application/json"));
        // The sign-in service has no fault switch: no setting may pass the app's device check.
        server.route("host.backend.example", "/api/loginNew2",
                exchange -> StandInServer.send(exchange, 200, "{\"code\":1,\"msg\":\"账号未开通\"}"));
        server.route("host.backend.example", "/api/check",
                exchange -> StandInServer.send(exchange, 200, "{\"code\":1,\"msg\":\"设备未授权\"}"));
    }
}
