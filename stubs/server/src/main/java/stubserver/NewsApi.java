// Replacement of the app's API server written for this project: news by category, page by page, and each item's page.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class NewsApi {
    static final int PAGE_SIZE = 5;

    static void register(StubServer s) {
        for (Object o : s.state().getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            s.state().getJSONObject("pages").put("news" + n.getString("id"), StubServer.tree("title", n.get("title"), "body", n.get("body")));
        }
        s.handle("news/listInfo", r -> {
            String gid = r.str("gid");
            Reply.check(known((JSONArray) s.at("pool.u.course_list.category"), gid), "资讯分类不存在");
            int from = (Math.max(1, r.params.getIntValue("page")) - 1) * PAGE_SIZE;
            JSONArray data = new JSONArray();
            for (Object o : s.state().getJSONArray("news")) {
                JSONObject n = (JSONObject) o;
                if (gid.equals(n.getString("gid")) && from-- <= 0 && data.size() < PAGE_SIZE) {
                    data.add(StubServer.tree("id", n.get("id"), "title", n.get("title"), "time", n.get("time")));
                }
            }
            return Reply.ok(StubServer.tree("data", data));
        });
    }

    /** Whether id is a category or a category's child. */
    private static boolean known(JSONArray categories, String id) {
        for (Object o : categories == null ? new JSONArray() : categories) {
            JSONObject c = (JSONObject) o;
            if (id.equals(c.getString("id")) || known(c.getJSONArray("child"), id)) return true;
        }
        return false;
    }
}
