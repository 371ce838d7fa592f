// Plain stand-in for the Umeng share/sign-in SDK (a sign-in service that cannot run here): its platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * This stub has only three of Umeng's platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ
}
