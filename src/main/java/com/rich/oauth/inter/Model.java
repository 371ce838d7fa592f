/*
 * Forwards each carrier request to that carrier's model, passing along the single ModelCallback
 * given at construction so that every asynchronous result returns to the same receiver. Telecom
 * and unicom calls go to TelecomLoginModel and UnicomLoginModel, while cmcc calls go to
 * CmccLoginModel together with the InitBean.Info that holds the app credentials.
 */
package com.rich.oauth.inter;

import android.content.Context;

import com.rich.oauth.bean.InitBean;
import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.model.CmccLoginModel;
import com.rich.oauth.model.TelecomLoginModel;
import com.rich.oauth.model.UnicomLoginModel;

/**
 * 登录模型
 */
public class Model implements IModel {
    /**
     * Presenter builds its Model with itself as this callback, so results from every carrier model
     * flow back to that Presenter.
     */
    private ModelCallback mCallback;

    public Model(ModelCallback callback) {
        mCallback = callback;
    }

    /**
     * 电信预登录
     */
    @Override
    public void telecomPreLogin(Context context) {
        TelecomLoginModel.getInstance().telecomPreLogin(context, mCallback);
    }

    /**
     * 电信登录拉取授权页
     */
    @Override
    public void telecomLogin(Context context, UIConfigBuild build) {
        TelecomLoginModel.getInstance().telecomLogin(context, mCallback, build);
    }

    /**
     * 电信获取AccessCode
     */
    @Override
    public void telecomGetAccesscode(Context context) {
        TelecomLoginModel.getInstance().getAccessCode(context, mCallback);
    }

    /**
     * 联通预登录
     */
    @Override
    public void unicomPreLogin(Context context) {
        UnicomLoginModel.getInstance().unicomPreLogin(context, mCallback);
    }

    /**
     * 联通登录拉取授权页
     */
    @Override
    public void unicomLogin(Context context, UIConfigBuild build) {
        UnicomLoginModel.getInstance().unicomLogin(context, mCallback, build);
    }

    /**
     * 联通获取AccessCode
     */
    @Override
    public void unicomGetAccesscode(Context context) {
        UnicomLoginModel.getInstance().getAccessCode(context, mCallback);
    }

    /**
     * 移动预登录
     */
    @Override
    public void cmccPreLogin(Context context, InitBean.Info info) {
        // CmccLoginModel is a lazily created singleton, so every Model shares its stored
        // AuthnHelper. A null callback makes cmccPreLogin return without calling the SDK.
        CmccLoginModel.getInstance().cmccPreLogin(context, mCallback, info);
    }

    /**
     * 移动登录拉取授权页
     */
    @Override
    public void cmccLogin(Context context, InitBean.Info info, UIConfigBuild build) {
        CmccLoginModel.getInstance().cmccLogin(context, mCallback, info, build);
    }

    /**
     * 移动获取AccessCode
     */
    @Override
    public void cmccGetAccesscode(Context context, InitBean.Info info) {
        // Unlike the pre-login and login paths, the cmcc access-code path does not check the
        // callback for null before using it.
        CmccLoginModel.getInstance().getAccessCode(context, mCallback, info);
    }
}
