// Replacement of the app's API server written for this project: one API request (params, session token and user).
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class Req {
    public final JSONObject params;
    public final String token;
    /** The session's user from state `users`, or null. */
    public final JSONObject user;

    Req(JSONObject params, String token, JSONObject user) {
        this.params = params;
        this.token = token;
        this.user = user;
    }

    /** The param as trimmed text, "" when missing. */
    public String str(String key) {
        String v = params.getString(key);
        return v == null ? "" : v.trim();
    }

    public String mobile() {
        Reply.check(str("mobile").matches("\\d{11}"), "请输入正确的手机号");
        return str("mobile");
    }

    public String password() {
        Reply.check(str("password").length() >= 6, "密码不能少于6位");
        return str("password");
    }

    public JSONObject needUser() {
        Reply.check(user != null, "请先登录");
        return user;
    }
}
