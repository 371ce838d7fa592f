/*
 * Builds the error string by hand, with JSONObject.quote escaping the message; for example, code 1
 * and message a"b give {"code":1,"msg":"a\"b"}.
 */
package com.rich.oauth.util;

import org.json.JSONObject;

/**
 * 错误信息 JSON：{"code":code,"msg":"msg"}
 */
public class JsonBuildUtil {

    public static String getJsonString(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }
}
