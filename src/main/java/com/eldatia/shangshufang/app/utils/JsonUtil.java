package com.eldatia.shangshufang.app.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.net.liantigou.pdu.DataPool;

/**
 * fastjson helpers that never throw: bad or empty JSON gives null, a missing path "".
 */
public class JsonUtil {
    /** The value at a dotted path ("rt.d.cmd") as text, "" when missing. */
    public static String getJsonData(String json, String path) {
        // Parses first; bad JSON becomes null before the path lookup.
        return getJsonData(toJSONObject(json), path);
    }

    public static String getJsonData(JSONObject json, String path) {
        return DataPool.text(DataPool.find(json, path));
    }

    public static JSONObject toJSONObject(String json) {
        try {
            // Parse exceptions are caught so callers get null instead of a throw.
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toJSONObject(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toJSONArray(String json, Class<T> cls) {
        try {
            // Also null when the text is not an array of cls.
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
