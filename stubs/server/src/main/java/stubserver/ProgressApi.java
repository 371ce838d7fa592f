// Replacement of the app's API server written for this project: a subject's question sets with the user's progress.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.HashSet;
import java.util.Set;

final class ProgressApi {
    static void register(StubServer s) {
        // done = the distinct questions of the set that the user has answered (state users.<id>.done.<set no>).
        s.handle("question_set_list/progress", r -> {
            JSONObject u = r.needUser(), done = u.getJSONObject("done");
            JSONArray sets = ((JSONObject) s.at("question_sets")).getJSONArray(r.str("key")), list = new JSONArray();
            Reply.check(sets != null, "科目不存在");
            for (Object o : sets) {
                JSONObject set = (JSONObject) o;
                int total = set.getIntValue("total");
                Set<Integer> answered = new HashSet<>();
                JSONArray mine = done == null || done.getJSONArray(set.getString("no")) == null ? new JSONArray() : done.getJSONArray(set.getString("no"));
                for (Integer q : mine.toJavaList(Integer.class)) if (q >= 1 && q <= total) answered.add(q);
                list.add(StubServer.tree("name", set.getString("name"), "done", answered.size(), "total", total));
            }
            return Reply.ok(StubServer.tree("list", list));
        });
    }
}
