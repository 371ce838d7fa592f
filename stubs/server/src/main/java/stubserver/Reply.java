// Replacement of the app's API server written for this project: a reply {"rt":{"s","m","d"},"dp"}; Fail ends a handler with s=0.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class Reply {
    private final JSONObject body;

    private Reply(int s, String m, JSONObject d, JSONObject dp) {
        body = StubServer.tree("rt.s", s, "rt.m", m, "rt.d", d == null ? new JSONObject() : d);
        if (dp != null) body.put("dp", dp);
    }

    public static Reply ok(JSONObject d) { return new Reply(1, "", d, null); }

    public static Reply ok(JSONObject d, JSONObject dp) { return new Reply(1, "", d, dp); }

    public static Reply fail(String m) { return new Reply(0, m, null, null); }

    /** Ends the handler with fail(m) unless ok. */
    public static void check(boolean ok, String m) {
        if (!ok) throw new Fail(m);
    }

    /** Nulls are kept: in dp they remove the key from the app's pool. */
    String toJson() { return JSON.toJSONString(body, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect); }

    static class Fail extends RuntimeException {
        Fail(String m) { super(m); }
    }
}
