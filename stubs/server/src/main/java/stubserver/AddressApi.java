// Replacement of the app's API server written for this project: the signed-in user's delivery addresses (add, edit).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AddressApi {
    static void register(StubServer s) {
        for (String path : new String[]{"address/add", "address/edit"}) {
            s.handle(path, r -> {
                JSONArray list = list(r.needUser());
                Reply.check(!r.str("name").isEmpty(), "请填写收货人");
                Reply.check(!r.str("phone").isEmpty(), "请填写手机号");
                Reply.check(!r.str("detail").isEmpty(), "请填写详细地址");
                JSONObject a = null;
                if (path.equals("address/add")) {
                    a = StubServer.tree("id", String.valueOf(list.size() + 1));
                    list.add(a);
                } else {
                    for (Object o : list) if (r.str("id").equals(((JSONObject) o).getString("id"))) a = (JSONObject) o;
                    Reply.check(a != null, "地址不存在");
                }
                for (String k : new String[]{"name", "phone", "region", "detail"}) a.put(k, r.str(k));
                return Reply.ok(null, StubServer.tree("u.address.list", list));
            });
        }
    }

    /** The user's addresses (state users.<id>.addresses), created empty. */
    static JSONArray list(JSONObject u) {
        if (u.getJSONArray("addresses") == null) u.put("addresses", new JSONArray());
        return u.getJSONArray("addresses");
    }
}
