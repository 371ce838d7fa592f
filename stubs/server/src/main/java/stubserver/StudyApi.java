// Replacement of the app's API server written for this project: a lesson of a product's catalogue to study (streams,
// the user's saved position, teacher page, the product's intro tabs, a live lesson's chat room), the teacher pages and
// the watched seconds the app hands in.
package stubserver;

import static stubserver.StubServer.tree;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.Map;

final class StudyApi {
    static void register(StubServer s) {
        JSONObject teachers = (JSONObject) s.at("pool.p.teacher");
        for (Map.Entry<String, Object> e : teachers == null ? new JSONObject().entrySet() : teachers.entrySet()) {
            JSONObject t = (JSONObject) e.getValue();
            s.state().getJSONObject("pages").put("teacher_" + e.getKey(),
                    tree("title", t.get("name"), "body", "<p>" + t.get("title") + "</p><p>" + t.get("summary") + "</p>"));
        }
        s.handle("study/baseInfo", r -> {
            JSONObject p = (JSONObject) s.at("pool.p.product." + r.str("p_no"));
            Reply.check(p != null, "课程不存在");
            String id = r.str("id");
            JSONObject lesson = find((JSONArray) s.at("sources." + p.getString("catalog")), id, r.str("type"));
            Reply.check(lesson != null, "课时不存在");
            JSONArray own = r.user == null ? null : r.user.getJSONArray("own");
            Reply.check(lesson.getIntValue("is_free") == 1 || own != null && own.contains(p.getString("no")), "请先获取该课程");
            String url = lesson.containsKey("url") ? lesson.getString("url") : "{server}media/" + id + ".m3u8";
            Object process = r.user == null ? null : s.at("study.process." + r.user.getString("id") + "." + id);
            JSONObject d = tree("base.id", id, "base.name", lesson.get("name"), "base.url", url,
                    "base.sd_url", url.replaceFirst("\\.m3u8$", "_sd.m3u8"), "base.process", process == null ? 0 : process);
            JSONArray teacherKeys = p.getJSONArray("teachers"), labels = new JSONArray();
            if (teacherKeys != null && !teacherKeys.isEmpty()) d.put("teacher_url", "{server}page/teacher_" + teacherKeys.get(0));
            for (Object intro : p.getJSONArray("intro") == null ? new JSONArray() : p.getJSONArray("intro")) labels.add(JSON.toJSONString(intro));
            d.put("label", labels);
            Object room = s.at("study.rooms." + id);
            if ("live".equals(lesson.getString("type")) && room != null) {
                String name = r.user == null ? "" : StubServer.text(r.user, "nickname");
                d.put("chat_room", tree("data.group_id", room, "data.nickname", name.isEmpty() ? "学员" : name));
            }
            return Reply.ok(tree("data", d));
        });
        // The watch-progress record as the app keeps it: each lesson's seconds become the user's position there.
        s.handle("study/submit_look_time", r -> {
            String user = r.needUser().getString("id");
            JSONObject datas = r.params.getJSONObject("datas");
            Reply.check(datas != null, "参数错误");
            for (String id : datas.keySet()) StubServer.put(s.state(), "study.process." + user + "." + id, datas.getJSONObject(id).getIntValue("times"));
            return Reply.ok(null);
        });
    }

    /** The lesson with this number and type, in the catalogue or its groups. */
    private static JSONObject find(JSONArray items, String no, String type) {
        for (Object o : items == null ? new JSONArray() : items) {
            JSONObject i = (JSONObject) o;
            if (no.equals(i.getString("no")) && type.equals(i.getString("type"))) return i;
            JSONObject c = find(i.getJSONArray("child"), no, type);
            if (c != null) return c;
        }
        return null;
    }
}
