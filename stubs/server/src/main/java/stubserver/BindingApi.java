// Replacement of the app's API server written for this project: binding a mobile and password to the signed-in user.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class BindingApi {
    static void register(StubServer s) {
        s.handle("binding/binding_mobile", r -> {
            JSONObject u = r.needUser(), other = s.findUser("mobile", r.mobile());
            String password = r.password();
            Reply.check(other == null || other == u, "该手机号已绑定其他账号");
            s.useCode(r.mobile(), "login", r.str("code"));
            StubServer.put(u, "mobile", r.mobile(), "password", password, "from", r.str("from"), "guest", false);
            if (!r.str("area").isEmpty()) u.put("area", r.str("area"));
            return Reply.ok(StubServer.tree("cmd", s.nextCmd(u)), s.userDp(new JSONObject(true), u, r.token));
        });
    }
}
