// Plain stand-in for the Umeng share SDK (a share service that cannot run here): the share result callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onCancel(SHARE_MEDIA platform);
}
