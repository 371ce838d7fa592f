// Replacement of the app's API server written for this project: startup (whole pool or changes, next command) and theme sync.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class StartupApi {
    static void register(StubServer s) {
        s.handle("startup_first/init", r -> Reply.ok(StubServer.tree("cmd", s.nextCmd(r.user)), sync(s, r, StubServer.copy(s.at("pool")))));
        s.handle("startup/init", r -> Reply.ok(StubServer.tree("cmd", s.nextCmd(r.user)), sync(s, r, new JSONObject(true))));
        s.handle("theme/sync", r -> Reply.ok(null, StubServer.tree("c.theme", StubServer.copy(s.at("theme")))));
    }

    /** Adds the server time and the session user's profile; without a user nothing is owned, and an unknown token's profile is removed (null). */
    private static JSONObject sync(StubServer s, Req r, JSONObject dp) {
        StubServer.put(dp, "c.dpstatus.updated", System.currentTimeMillis() / 1000);
        if (r.user != null) return s.userDp(dp, r.user, r.token);
        CourseApi.mine(s, dp, null);
        return r.token == null || r.token.isEmpty() ? dp : StubServer.put(dp, "c.user", null);
    }
}
