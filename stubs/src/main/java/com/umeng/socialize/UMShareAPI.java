// Plain stand-in for the Umeng share/sign-in SDK (a sign-in service that cannot run here).
// Sign-in answers from the system property "umeng.user": "openid,screen_name,profile_image_url"
// completes with that identity, "cancel" cancels, and anything else (or none) is an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String user = System.getProperty("umeng.user", "");
        String[] parts = user.split(",");
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("cancel".equals(user)) {
                listener.onCancel(platform, 2);
            } else if (appKey == null || parts.length != 3) {
                listener.onError(platform, 2, new IllegalStateException("授权失败"));
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("openid", parts[0]);
                data.put("screen_name", parts[1]);
                data.put("profile_image_url", parts[2]);
                listener.onComplete(platform, 2, data);
            }
        });
    }

    /**
     * This stub does nothing here, while Umeng's UMShareAPI passes the result on to the pending
     * sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
