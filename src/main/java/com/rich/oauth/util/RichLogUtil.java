/*
 * Thin logging wrapper. d logs under the caller's tag, and only in debug builds. e always logs,
 * under the fixed RichAuth tag.
 */
package com.rich.oauth.util;

import android.util.Log;

import com.rich.oauth.BuildConfig;

/**
 * 日志；调试信息只在 DEBUG 时输出
 */
public class RichLogUtil {
    private static final String TAG = "RichAuth";

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
