/*
 * Connects the caller's LoginListener to the carrier models. Each request method forwards to a
 * Model built with this Presenter as its ModelCallback, and each ModelCallback method relays the
 * model's result to the matching listener method. The cType argument passes through unchanged, so
 * the listener can tell which carrier produced a result (the cmcc model always reports 2). A null
 * listener is allowed, and results are then dropped.
 */
package com.rich.oauth.inter;

import android.content.Context;

import com.rich.oauth.bean.InitBean;
import com.rich.oauth.callback.LoginListener;
import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;

public class Presenter implements IPresenter, ModelCallback {
    private Model mModel;
    private LoginListener mListener;

    /**
     * Each Presenter owns its own Model, but the cmcc requests end in a shared singleton. A
     * response to an earlier Presenter's request still goes to that earlier Presenter's listener,
     * because the callback is captured when the request is made.
     */
    public Presenter(LoginListener listener) {
        mListener = listener;
        mModel = new Model(this);
    }

    /**
     * 电信预登录
     */
    @Override
    public void telecomPreLogin(Context context) {
        mModel.telecomPreLogin(context);
    }

    /**
     * 电信登录拉取授权页面
     */
    @Override
    public void telecomLogin(Context context, UIConfigBuild build) {
        mModel.telecomLogin(context, build);
    }

    /**
     * 电信登录获取AccessCode
     */
    @Override
    public void telecomGetAccesscode(Context context) {
        mModel.telecomGetAccesscode(context);
    }

    /**
     * 联通预登录
     */
    @Override
    public void unicomPreLogin(Context context) {
        mModel.unicomPreLogin(context);
    }

    /**
     * 联通登录拉取授权页面
     */
    @Override
    public void unicomLogin(Context context, UIConfigBuild build) {
        mModel.unicomLogin(context, build);
    }

    /**
     * 联通登录获取AccessCode
     */
    @Override
    public void unicomGetAccesscode(Context context) {
        mModel.unicomGetAccesscode(context);
    }

    /**
     * 移动登录预登录
     */
    @Override
    public void cmccPreLogin(Context context, InitBean.Info info) {
        mModel.cmccPreLogin(context, info);
    }

    /**
     * 移动登录拉取授权页面
     */
    @Override
    public void cmccLogin(Context context, InitBean.Info info, UIConfigBuild build) {
        mModel.cmccLogin(context, info, build);
    }

    /**
     * 移动登录获取AccessCode
     */
    @Override
    public void cmccGetAccesscode(Context context, InitBean.Info info) {
        mModel.cmccGetAccesscode(context, info);
    }

    /**
     * Pre-login results go to listener methods separate from login results, so callers can tell
     * the phone-info step apart from the authorization-page step.
     */
    @Override
    public void onPreLoginSuccessResult(String info, int cType) {
        if (mListener != null) {
            mListener.onPreLoginSuccessListener(info, cType);
        }
    }

    @Override
    public void onPreLoginFailuresResult(String error, int cType) {
        if (mListener != null) {
            mListener.onPreLoginFailureListener(error, cType);
        }
    }

    @Override
    public void onSuccessResult(String info, int cType) {
        if (mListener != null) {
            mListener.onLoginSuccessListener(info, cType);
        }
    }

    @Override
    public void onFailureResult(String error, int cType) {
        if (mListener != null) {
            mListener.onLoginFailureListener(error, cType);
        }
    }

    /**
     * Fired when the user taps the alternate-login link on the cmcc authorization page. It carries
     * no payload, only the carrier type.
     */
    @Override
    public void onOtherLoginWayResult(int cType) {
        if (mListener != null) {
            mListener.onLoginOtherWayListener(cType);
        }
    }

    /**
     * accessCode is the token field from the carrier response. Failures carry an error string
     * built from the carrier's result code and description.
     */
    @Override
    public void onGetAccessCodeSuccessResult(String accessCode, int cType) {
        if (mListener != null) {
            mListener.onAccesscodeSuccessListener(accessCode, cType);
        }
    }

    @Override
    public void onGetAccessCodeFailureResult(String error, int cType) {
        if (mListener != null) {
            mListener.onAccesscodeFailureListener(error, cType);
        }
    }
}
