/*
 * post captures the URL and token on the caller's thread, and a pooled worker performs the request
 * and validates the reply. Every outcome is posted back through the main-thread handler, so the
 * callbacks and the pool merge never run on the worker.
 */
package cn.net.liantigou.pdu.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.net.liantigou.pdu.Pdu;

/**
 * Posts JSON params to the server off the main thread. A reply is {"rt":{"s","m","d"},"dp"}: s 1 is
 * success, else m is the message; dp is merged into the data pool before the callback, which runs
 * on the main thread.
 */
public final class Api {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Api() {
    }

    /** The system property app.server, else the server_url setting. */
    public static String server(Context context) {
        String url = System.getProperty("app.server");
        return url != null ? url : context.getString(R.string.server_url);
    }

    public static void post(Context context, String api, String params, ApiCallBack callBack) {
        String url = server(context) + api;
        // Read before the worker starts; "" when the pool has no token, and that empty header is
        // still sent.
        String token = Pdu.dp.get("c.user.token");
        WORKERS.execute(() -> {
            String reply;
            try {
                // A null params body becomes "{}".
                reply = request(url, params == null ? "{}" : params, token);
            } catch (Exception e) {
                MAIN.post(() -> callBack.onError("网络连接失败，请稍后重试"));
                return;
            }
            JSONObject json = null;
            try {
                json = JSON.parseObject(reply);
            } catch (Exception ignored) {
            }
            JSONObject rt = json == null ? null : json.getJSONObject("rt");
            // A non-JSON reply, a missing rt or any s other than 1 fails; m is the message, or a
            // fixed fallback when m is absent.
            if (rt == null || rt.getIntValue("s") != 1) {
                String message = rt == null || rt.getString("m") == null ? "数据异常" : rt.getString("m");
                MAIN.post(() -> callBack.onError(message));
                return;
            }
            JSONObject dp = json.getJSONObject("dp");
            // The merge runs on the main thread, the same thread as the callbacks, so a callback
            // that reads the pool sees the new data.
            MAIN.post(() -> {
                if (dp != null) {
                    Pdu.dp.merge(dp);
                }
                callBack.onResponse(reply, dp != null);
            });
        });
    }

    private static String request(String url, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect waits up to 10 s, each read up to 15 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
