/*
 * Declares the calls a view layer makes to run pre-login, open the authorization page and fetch an
 * access code for each of three carriers (telecom, unicom, cmcc). The cmcc variants also take an
 * InitBean.Info, because the cmcc model reads the app id and app secret from it.
 */
package com.rich.oauth.inter;

import android.content.Context;

import com.rich.oauth.bean.InitBean;
import com.rich.oauth.core.UIConfigBuild;

public interface IPresenter {
    /**
     * 电信预登录(M层回调)
     */
    void telecomPreLogin(Context context);

    /**
     * 电信登录拉取授权页面(M层回调)
     */
    void telecomLogin(Context context, UIConfigBuild build);

    /**
     * 电信登录获取AccessCode(M层回调)
     */
    void telecomGetAccesscode(Context context);

    /**
     * 联通预登录(M层回调)
     */
    void unicomPreLogin(Context context);

    /**
     * 联通拉取授权页面(M层回调)
     */
    void unicomLogin(Context context, UIConfigBuild build);

    /**
     * 联通登录获取AccessCode(M层回调)
     */
    void unicomGetAccesscode(Context context);

    /**
     * 移动登录预登录(M层回调)
     */
    void cmccPreLogin(Context context, InitBean.Info info);

    /**
     * 移动登录拉取授权页面(M层回调)
     */
    void cmccLogin(Context context, InitBean.Info info, UIConfigBuild build);

    /**
     * 移动登录获取AccessCode(M层回调)
     */
    void cmccGetAccesscode(Context context, InitBean.Info info);
}
