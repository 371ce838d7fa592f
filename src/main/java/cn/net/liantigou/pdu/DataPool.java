package cn.net.liantigou.pdu;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One JSON tree addressed by dotted paths ("c.dpstatus.updated"), kept in SharedPreferences.
 * Roots: c common server data, u unit data, p shared objects, l local data.
 */
public class DataPool {
    private final SharedPreferences sp;
    private final JSONObject root;

    DataPool(Context context) {
        sp = context.getSharedPreferences("pdu_dp", Context.MODE_PRIVATE);
        JSONObject saved = null;
        try {
            // A corrupt or non-object saved string starts an empty pool instead of failing.
            saved = JSON.parseObject(sp.getString("dp", "{}"));
        } catch (Exception ignored) {
        }
        root = saved != null ? saved : new JSONObject();
    }

    /** Scalars as text, objects and arrays as JSON text, "" when missing. */
    public synchronized String get(String path) {
        return text(find(root, path));
    }

    /**
     * Not synchronized: it reads the caller's object, not the pool.
     */
    public String getJsonData(JSONObject obj, String path) {
        return text(find(obj, path));
    }

    /** A copy of the object at the path, or null. */
    public synchronized JSONObject getJsonObject(String path) {
        Object value = find(root, path);
        // The value goes through a serialize-and-parse round trip, so edits to the result never
        // reach the pool.
        return value instanceof JSONObject ? JSON.parseObject(((JSONObject) value).toJSONString()) : null;
    }

    /** Creates missing parents; a JSON text value is stored as JSON. */
    public synchronized void set(String path, Object value) {
        // Keys cannot contain dots. "a.b.c" walks a and b and stores c.
        String[] keys = path.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            // A non-object met on the way is replaced and its old value is lost. Calling
            // set("a.b", 1) while a is "x" leaves a as {b:1}.
            if (!(child instanceof JSONObject)) {
                child = new JSONObject();
                node.put(keys[i], child);
            }
            node = (JSONObject) child;
        }
        // JSON objects and arrays are stored as copies. Other values are stored as given.
        node.put(keys[keys.length - 1], value instanceof JSON ? JSON.parse(((JSON) value).toJSONString()) : value);
        save();
    }

    /** Deep-merges server data into the pool; a null value removes the key. */
    public synchronized void merge(JSONObject changes) {
        merge(root, changes);
        save();
    }

    private static void merge(JSONObject target, JSONObject changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object value = e.getValue();
            Object old = target.get(e.getKey());
            // Example: {a:{x:1,y:2}} merged with {a:{y:3}} gives {a:{x:1,y:3}}. Arrays and scalars
            // replace the old value whole.
            if (value == null) {
                target.remove(e.getKey());
            } else if (value instanceof JSONObject && old instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) value);
            } else {
                // The incoming value is stored by reference, not copied.
                target.put(e.getKey(), value);
            }
        }
    }

    private void save() {
        // Each change serializes the whole tree. apply() writes it in the background.
        sp.edit().putString("dp", root.toJSONString()).apply();
    }

    /** The value at a dotted path of a JSON object (array elements by index), or null. */
    public static Object find(JSONObject obj, String path) {
        Object node = obj;
        if (path == null) {
            return null;
        }
        for (String key : path.split("\\.")) {
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).get(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                JSONArray array = (JSONArray) node;
                int i = Integer.parseInt(key);
                node = i < array.size() ? array.get(i) : null;
            } else {
                // A scalar in the middle of the path, or a non-numeric key on an array, ends the
                // walk with null.
                return null;
            }
        }
        return node;
    }

    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        // Numbers and booleans go through String.valueOf, so 1 becomes "1" and true becomes
        // "true".
        return value instanceof JSON ? ((JSON) value).toJSONString() : String.valueOf(value);
    }
}
