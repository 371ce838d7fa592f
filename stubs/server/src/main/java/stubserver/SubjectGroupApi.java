// Replacement of the app's API server written for this project: choosing the user's subject group within an area.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SubjectGroupApi {
    static void register(StubServer s) {
        s.handle("subjectgroup/submit", r -> {
            JSONObject u = r.needUser();
            String area = r.str("area"), key = r.str("sg_key");
            JSONArray groups = ((JSONObject) s.at("pool.u.subjectgroup.groups")).getJSONArray(area);
            boolean found = false;
            for (Object g : groups == null ? new JSONArray() : groups) {
                for (Object c : ((JSONObject) g).getJSONArray("child")) found |= key.equals(((JSONObject) c).getString("key"));
            }
            Reply.check(found, "请选择正确的学科组");
            StubServer.put(u, "sg_key", key, "area", area);
            return Reply.ok(StubServer.tree("cmd", s.nextCmd(u)), s.userDp(new JSONObject(true), u, r.token));
        });
    }
}
