package com.eldatia.shangshufang.app.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sign-in and sharing through the Umeng SDK.
 */
public class UmengHelper {
    private final UMShareAPI api;

    private UmengHelper(Activity activity) {
        // A new helper per call, over the Umeng instance for this activity.
        api = UMShareAPI.get(activity);
    }

    public static void initShare(Context context) {
        UMShareAPI.init(context, "YOUR_UMENG_APPKEY");
    }

    public static UmengHelper getInstance(Activity activity) {
        return new UmengHelper(activity);
    }

    /** Signs in with the platform; the listener gets the user's openid, screen_name and profile_image_url. */
    public void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // getPlatformInfo authorises and fetches the profile in one step.
        api.getPlatformInfo(activity, platform, listener);
    }
}
