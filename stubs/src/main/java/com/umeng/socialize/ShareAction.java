// Plain stand-in for the Umeng share SDK's ShareAction (a share service that cannot run here): share() reports
// to the listener on the main thread; the system property "umeng.share" = "cancel" cancels, anything else succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The text is dropped in this stub, while Umeng's ShareAction puts it in the shared content.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        boolean cancel = "cancel".equals(System.getProperty("umeng.share"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) listener.onCancel(platform);
            else listener.onResult(platform);
        });
    }
}
