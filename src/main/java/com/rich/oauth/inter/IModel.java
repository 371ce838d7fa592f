package com.rich.oauth.inter;

import android.content.Context;

import com.rich.oauth.bean.InitBean;
import com.rich.oauth.core.UIConfigBuild;

/**
 * 登录模型接口
 */
public interface IModel {
    /**
     * 电信预登录
     */
    void telecomPreLogin(Context context);

    /**
     * 电信登录获取AccessCode
     */
    void telecomGetAccesscode(Context context);

    /**
     * 电信拉取授权页面
     */
    void telecomLogin(Context context, UIConfigBuild build);

    /**
     * 联通预登录
     */
    void unicomPreLogin(Context context);

    /**
     * 联通登录获取AccessCode
     */
    void unicomGetAccesscode(Context context);

    /**
     * 联通拉取授权页面
     */
    void unicomLogin(Context context, UIConfigBuild build);

    /**
     * 移动预登录
     */
    void cmccPreLogin(Context context, InitBean.Info info);

    /**
     * 移动拉取授权页面
     */
    void cmccLogin(Context context, InitBean.Info info, UIConfigBuild build);

    /**
     * 移动获取AccessCode
     */
    void cmccGetAccesscode(Context context, InitBean.Info info);
}
