// Replacement of the app's API server written for this project: JSON APIs over the JDK HTTP server, state seeded from data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

public class StubServer {
    private final Map<String, Function<Req, Reply>> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject state;
    private HttpServer http;

    private StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/data.json");
        // All state comes from data.json at each start and is kept only in memory, so accounts,
        // sessions and progress made through the API are gone once the process ends, unlike on the
        // app's server.
        state = JSON.parseObject(in != null ? read(in) : new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8), Feature.OrderedField);
        for (Consumer<StubServer> area : Arrays.<Consumer<StubServer>>asList(
                StartupApi::register, PortalApi::register, BindingApi::register, SubjectGroupApi::register,
                ProgressApi::register, AddressApi::register,
                NewsApi::register, EbookApi::register, CourseApi::register, StudyApi::register)) {
            area.accept(this);
        }
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            // Listens on the loopback address only, on a port the system picks, so unlike the
            // app's server it can be reached only from this machine, and clients must take its
            // address from url().
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public JSONObject state() { return state; }

    public void stop() { http.stop(0); }

    public void handle(String path, Function<Req, Reply> handler) { handlers.put(path, handler); }

    /** Serves body at GET path, typed by the path's extension. */
    public void file(String path, byte[] body) { files.put(path, body); }

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceFirst("^/+", ""), body = read(x.getRequestBody()), type = "application/json";
        String out;
        int code = 200;
        byte[] file = "GET".equals(x.getRequestMethod()) ? files.get(path) : null;
        if (file != null) {
            String mime = URLConnection.guessContentTypeFromName(path), range = x.getRequestHeaders().getFirst("Range");
            x.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
            // A download resumes with "Range: bytes=a-" or "bytes=a-b": that part.
            boolean part = range != null && range.matches("bytes=\\d+-\\d*");
            int from = part ? Integer.parseInt(range.replaceAll("bytes=|-.*", "")) : 0;
            int to = part && !range.endsWith("-") ? Math.min(file.length - 1, Integer.parseInt(range.replaceAll(".*-", ""))) : file.length - 1;
            if (part) x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            x.sendResponseHeaders(part ? 206 : 200, to - from + 1);
            x.getResponseBody().write(file, from, to - from + 1);
            x.close();
            return;
        }
        synchronized (state) {
            if ("GET".equals(x.getRequestMethod())) {
                JSONObject page = path.startsWith("page/") ? ((JSONObject) at("pages")).getJSONObject(path.substring(5)) : null;
                type = "text/html";
                if (page == null) {
                    code = 404;
                    out = "<html><body>页面不存在</body></html>";
                } else {
                    out = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h1>"
                            + page.getString("title") + "</h1>" + page.getString("body") + "</body></html>";
                }
            } else {
                out = api(path, body, x.getRequestHeaders().getFirst("token"));
            }
        }
        byte[] bytes = out.replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private String api(String path, String body, String token) {
        Reply reply;
        try {
            Reply.check(handlers.containsKey(path), "接口不存在");
            JSONObject params = body.trim().isEmpty() ? null : JSON.parseObject(body);
            JSONObject users = state.getJSONObject("users");
            String id = token == null ? null : state.getJSONObject("sessions").getString(token);
            reply = handlers.get(path).apply(new Req(params == null ? new JSONObject() : params, token, id == null ? null : users.getJSONObject(id)));
        } catch (Reply.Fail e) {
            reply = Reply.fail(e.getMessage());
        } catch (JSONException e) {
            reply = Reply.fail("参数错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail("服务器错误");
        }
        return reply.toJson();
    }

    /** The value at a dotted path of the state, or null. */
    public Object at(String path) {
        Object o = state;
        for (String k : path.split("\\.")) o = o instanceof JSONObject ? ((JSONObject) o).get(k) : null;
        return o;
    }

    /** Sets each (dotted path, value) pair in root, creating the objects on the way; returns root. */
    public static JSONObject put(JSONObject root, Object... pathsAndValues) {
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            String[] keys = pathsAndValues[i].toString().split("\\.");
            JSONObject o = root;
            for (int k = 0; k < keys.length - 1; k++) {
                if (!(o.get(keys[k]) instanceof JSONObject)) o.put(keys[k], new JSONObject(true));
                o = o.getJSONObject(keys[k]);
            }
            o.put(keys[keys.length - 1], pathsAndValues[i + 1]);
        }
        return root;
    }

    public static JSONObject tree(Object... pathsAndValues) { return put(new JSONObject(true), pathsAndValues); }

    public static JSONObject copy(Object o) { return JSON.parseObject(JSON.toJSONString(o), Feature.OrderedField); }

    public JSONObject findUser(String field, String value) {
        for (Object u : state.getJSONObject("users").values()) {
            if (value != null && value.equals(((JSONObject) u).getString(field))) return (JSONObject) u;
        }
        return null;
    }

    /** Stores a new user with the given fields (the others empty) under the next free id. */
    public JSONObject newUser(JSONObject fields) {
        JSONObject users = state.getJSONObject("users"), u = new JSONObject(true);
        int id = 1;
        for (String k : users.keySet()) id = Math.max(id, Integer.parseInt(k) + 1);
        u.put("id", String.valueOf(id));
        for (String k : new String[]{"mobile", "password", "openid", "nickname", "portrait", "sg_key", "area", "from"}) u.put(k, "");
        u.putAll(fields);
        users.put(String.valueOf(id), u);
        return u;
    }

    /** Consumes the code sent to mobile for type, or fails. */
    public void useCode(String mobile, String type, String code) {
        JSONObject codes = state.getJSONObject("codes");
        Reply.check(!code.isEmpty() && code.equals(codes.getString(mobile + "|" + type)), "验证码错误");
        codes.remove(mobile + "|" + type);
    }

    /** Opens a session for user (taking the request's area when the user has none): next command in d, profile in dp. */
    public Reply login(JSONObject user, Req r) {
        if (text(user, "area").isEmpty()) user.put("area", r.str("area"));
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getJSONObject("sessions").put(token, user.getString("id"));
        return Reply.ok(tree("cmd", nextCmd(user)), userDp(new JSONObject(true), user, token));
    }

    /** Sign-in for no user, else the home page (which sends a profile without mobile or group on to bind or choose). */
    public String nextCmd(JSONObject u) {
        return u == null ? "openUnit://portal" : state.getString("home");
    }

    /** Puts the user's profile (c.user), the area the subject-group list opens with (u.subjectgroup.area), the addresses and the products' own and collected states into dp. */
    public JSONObject userDp(JSONObject dp, JSONObject u, String token) {
        JSONObject info = tree("token", token, "guest", u.getBooleanValue("guest"));
        for (String k : new String[]{"id", "mobile", "nickname", "portrait", "sg_key", "area"}) info.put(k, text(u, k));
        String area = text(u, "area");
        return put(CourseApi.mine(this, dp, u), "c.user", info, "u.subjectgroup.area",
                ((JSONObject) at("pool.u.subjectgroup.groups")).containsKey(area) ? area : at("pool.u.subjectgroup.area"),
                "u.address.list", AddressApi.list(u));
    }

    /** The field as text, "" when missing. */
    public static String text(JSONObject o, String key) { return o.getString(key) == null ? "" : o.getString(key); }

    static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) o.write(b, 0, n);
            return new String(o.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
