// Replacement of the app's API server written for this project: course products (catalogue, the ways to own one,
// group buys, coupons, favourites, checkout), exercises and their progress, and the media files.
package stubserver;

import static stubserver.StubServer.tree;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

final class CourseApi {
    static void register(StubServer s) {
        s.handle("course/sourceList", r -> {
            JSONObject p = product(s, r.str("no"));
            boolean detail = "detail".equals(r.str("type"));
            String identity = p.getString("associated_no");
            Reply.check(!detail || owns(r.user, p) || identity != null && owns(r.user, product(s, identity)), "请先获取该课程");
            Object catalog = s.at("sources." + p.getString("catalog"));
            JSONArray items = JSON.parseArray(catalog == null ? "[]" : JSON.toJSONString(catalog));
            JSONObject rec = r.user == null ? null : (JSONObject) map(r.user, "record").computeIfAbsent(p.getString("no"), k -> new JSONObject());
            fill(items, rec);
            return Reply.ok(tree("data", items), rec == null ? null : tree("u.course.record." + p.getString("no"), rec));
        });
        s.handle("course/addVirtual", r -> {
            JSONObject p = product(s, r.str("no"));
            Reply.check(p.getIntValue("is_free") == 1, "该课程需购买");
            return own(r, p);
        });
        s.handle("share/unlock", r -> {
            JSONObject p = product(s, r.str("no"));
            Reply.check(p.getIntValue("is_share") == 1, "该课程不支持分享解锁");
            return own(r, p);
        });
        s.handle("course/addVirtualIdentity", r -> {
            JSONObject p = product(s, r.str("no"));
            String identity = r.str("associated_no");
            Reply.check(identity.equals(p.getString("associated_no")) && owns(r.needUser(), product(s, identity)), "请先获取学员身份");
            return own(r, p);
        });
        s.handle("collect/collect", r -> {
            JSONObject p = product(s, r.str("no"));
            JSONArray c = list(r.needUser(), "collect");
            boolean on = !c.remove(p.getString("no")) && c.add(p.getString("no"));
            return Reply.ok(null, tree("p.product." + p.getString("no") + ".collected", on ? 1 : 0));
        });
        s.handle("coupon/canGetCoupon", r -> {
            JSONArray ids = r.params.getJSONArray("coupons"), data = new JSONArray();
            for (Object id : ids == null ? new JSONArray() : ids) {
                Object c = s.at("coupons." + id);
                if (c != null && (r.user == null || !list(r.user, "coupons").contains(id))) data.add(c);
            }
            return Reply.ok(tree("data", data));
        });
        s.handle("coupon/receive", r -> {
            JSONArray mine = list(r.needUser(), "coupons"), offered = product(s, r.str("no")).getJSONArray("coupons");
            Reply.check(offered != null && offered.contains(r.str("id")), "优惠券不存在");
            Reply.check(!mine.contains(r.str("id")), "已领取过该优惠券");
            mine.add(r.str("id"));
            return Reply.ok(null);
        });
        s.handle("stores_product/mixedInfo", r -> {
            String self = "";
            JSONArray list = new JSONArray();
            for (Object o : groups(s, r.str("no"))) {
                JSONObject g = (JSONObject) o;
                if (r.user != null && g.getJSONArray("members").contains(r.user.getString("id"))) self = g.getString("key");
                list.add(tree("key", g.get("key"), "nickname", g.get("nickname"), "portrait", g.get("portrait"), "count", g.getJSONArray("members").size()));
            }
            return Reply.ok(tree("selfmixed", self, "list", list));
        });
        s.handle("stores_product/mixedDetail", r -> {
            for (Object o : groups(s, r.str("no"))) {
                JSONObject g = (JSONObject) o;
                if (g.getString("key").equals(r.str("mixed_key"))) {
                    return Reply.ok(tree("name", product(s, r.str("no")).get("name"), "nickname", g.get("nickname"), "count", g.getJSONArray("members").size()));
                }
            }
            throw new Reply.Fail("拼团不存在");
        });
        s.handle("user_transaction/confirm", r -> {
            JSONArray products = r.params.getJSONArray("products"), list = new JSONArray();
            Reply.check(products != null && !products.isEmpty(), "请选择商品");
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : products) {
                JSONObject item = (JSONObject) o, p = product(s, item.getString("no")), c = null;
                for (Object k : p.getJSONArray("case_list")) if (((JSONObject) k).getString("id").equals(item.getString("case"))) c = (JSONObject) k;
                Reply.check(c != null, "规格不存在");
                int count = Math.max(1, item.getIntValue("count"));
                total = total.add(new BigDecimal(c.getString("amount")).multiply(BigDecimal.valueOf(count)));
                list.add(tree("name", p.get("name"), "case", c.get("name"), "amount", c.get("amount"), "count", count));
            }
            return Reply.ok(tree("list", list, "total", total.toPlainString()));
        });
        s.handle("do_exercises/examCover", r -> {
            JSONObject e = exercise(s, r.str("no"));
            return Reply.ok(tree("name", e.get("name"), "minutes", e.get("minutes"), "count", e.getJSONArray("list").size()));
        });
        s.handle("do_exercises/exercise", r -> Reply.ok(exercise(s, r.str("no"))));
        s.handle("do_exercises/submit", r -> record(r, exercise(s, r.str("no")).getJSONArray("list").size()));
        s.handle("do_exercises/resetSchedule", r -> record(r, 0));
        for (String name : MEDIA) s.file("media/" + name, media(name));
    }

    /** The media files: v2 is a lesson of two segments. */
    private static final String[] MEDIA = {"v1.m3u8", "v2.m3u8", "v1.ts", "v2_0.ts", "v2_1.ts", "a1.mp3"};

    /** A lesson's playlist (the segments named after it, in order) or its media bytes. */
    private static byte[] media(String name) {
        String base = name.substring(0, name.indexOf('.'));
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (String ts : MEDIA) if (ts.matches(base + "(_\\d+)?\\.ts")) m3u8.append("#EXTINF:10,\n").append(ts).append('\n');
        if (name.endsWith(".m3u8")) return m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[32768];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + base.hashCode());
        return b;
    }

    /** Puts the user's done counts into the rows (whole: the app locks what a non-owner cannot open). */
    private static void fill(JSONArray items, JSONObject rec) {
        for (Object o : items) {
            JSONObject i = (JSONObject) o;
            if (i.containsKey("child")) fill(i.getJSONArray("child"), rec);
            if (rec != null && rec.containsKey(i.getString("no"))) i.put("done", rec.get(i.getString("no")));
        }
    }

    private static JSONObject product(StubServer s, String no) {
        Object p = s.at("pool.p.product." + no);
        Reply.check(p != null && !no.isEmpty(), "课程不存在");
        return (JSONObject) p;
    }

    private static JSONObject exercise(StubServer s, String no) {
        Object e = s.at("exercises." + no);
        Reply.check(e != null && !no.isEmpty(), "试题不存在");
        return StubServer.copy(e);
    }

    /** Each product's own and collected state for user u (none for null) into dp. */
    static JSONObject mine(StubServer s, JSONObject dp, JSONObject u) {
        for (String no : ((JSONObject) s.at("pool.p.product")).keySet()) {
            StubServer.put(dp, "p.product." + no + ".own", u != null && list(u, "own").contains(no) ? 1 : 0,
                    "p.product." + no + ".collected", u != null && list(u, "collect").contains(no) ? 1 : 0);
        }
        return dp;
    }

    private static boolean owns(JSONObject user, JSONObject p) {
        return user != null && list(user, "own").contains(p.getString("no"));
    }

    /** The session user owns p from now on; the reply marks it owned in the app's pool. */
    private static Reply own(Req r, JSONObject p) {
        JSONArray own = list(r.needUser(), "own");
        if (!own.contains(p.getString("no"))) own.add(p.getString("no"));
        return Reply.ok(null, tree("p.product." + p.getString("no") + ".own", 1));
    }

    /** Sets the done count of exercise no in product item_no for the session user. */
    private static Reply record(Req r, int done) {
        JSONObject rec = (JSONObject) map(r.needUser(), "record").computeIfAbsent(r.str("item_no"), k -> new JSONObject());
        rec.put(r.str("no"), done);
        return Reply.ok(null, tree("u.course.record." + r.str("item_no") + "." + r.str("no"), done));
    }

    private static JSONArray groups(StubServer s, String no) {
        Object g = s.at("mixed." + no);
        return g == null ? new JSONArray() : (JSONArray) g;
    }

    private static JSONArray list(JSONObject user, String key) {
        if (user.getJSONArray(key) == null) user.put(key, new JSONArray());
        return user.getJSONArray(key);
    }

    private static JSONObject map(JSONObject user, String key) {
        if (user.getJSONObject(key) == null) user.put(key, new JSONObject());
        return user.getJSONObject(key);
    }
}
