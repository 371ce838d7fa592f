/*
 * Singleton that runs one-tap carrier login. init derives the credentials and initialises the
 * Telecom SDK. preLogin and login then detect the SIM carrier, reject an uninitialised or unknown
 * state with an error JSON, and dispatch to the matching Presenter method. Presenter reports back
 * through the LoginListener methods, which extract the token, close the carrier's auth page and
 * forward the result to the stored callback. Only the latest callbacks are kept, so a new call
 * replaces the receiver of any pending result.
 */
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rich.oauth.bean.InitBean;
import com.rich.oauth.callback.LoginListener;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.inter.Presenter;
import com.rich.oauth.model.CmccLoginModel;
import com.rich.oauth.model.TelecomLoginModel;
import com.rich.oauth.model.UnicomLoginModel;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.SHA256Util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.chinatelecom.account.sdk.CtAuth;

/**
 * 一键登录入口：按 SIM 卡运营商（1 电信, 2 移动, 3 联通）驱动 Presenter，
 * 把结果转给 PreLoginCallback / TokenCallback。
 */
public class RichAuth implements LoginListener {
    /**
     * Carrier names by cType, as the number-validation service expects them.
     */
    private static final String[] CARRIERS = {"", "telecom", "mobile", "unicom"};
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RichAuth richAuth;
    /**
     * Presenter receives this object as its LoginListener, so every carrier result comes back to
     * the methods below.
     */
    private final Presenter mPresenter = new Presenter(this);
    /**
     * Null until init is called; checkReady refuses every call while it is null.
     */
    private InitBean.Info mInfo;
    private PreLoginCallback mPreLoginCallback;
    private TokenCallback mTokenCallback;

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        if (richAuth == null) {
            synchronized (RichAuth.class) {
                if (richAuth == null) {
                    richAuth = new RichAuth();
                }
            }
        }
        return richAuth;
    }

    /**
     * No configuration server exists, so the credentials are built from the app id: the id itself
     * and its SHA-256 as the secret.
     */
    public void init(Context context, String appId) {
        // The secret is the 64-character lowercase hex digest of the id. A null id would throw
        // inside SHA256Util.
        mInfo = new InitBean.Info(appId, SHA256Util.getSHA256StrJava(appId));
        CtAuth.getInstance().init(context.getApplicationContext(), mInfo.getAppId(), mInfo.getAppSecret());
    }

    /**
     * 预登录
     */
    public void preLogin(Activity activity, PreLoginCallback callback) {
        // Stored before any check, so even the not-ready failure below reaches this callback.
        mPreLoginCallback = callback;
        int cType = getCarrierType(activity);
        String error = checkReady(cType);
        // A readiness error goes through the same listener method that a carrier failure would
        // use.
        if (error != null) {
            onPreLoginFailureListener(error, cType);
        } else if (cType == 1) {
            mPresenter.telecomPreLogin(activity);
        } else if (cType == 2) {
            mPresenter.cmccPreLogin(activity, mInfo);
        } else {
            mPresenter.unicomPreLogin(activity);
        }
    }

    /**
     * 拉起授权页，取运营商 token
     */
    public void login(Activity activity, TokenCallback callback, UIConfigBuild build) {
        mTokenCallback = callback;
        int cType = getCarrierType(activity);
        String error = checkReady(cType);
        if (error != null) {
            // onLoginFailureListener also calls quitAuthPage, which does nothing for cType 0.
            onLoginFailureListener(error, cType);
        } else if (cType == 1) {
            mPresenter.telecomLogin(activity, build);
        } else if (cType == 2) {
            mPresenter.cmccLogin(activity, mInfo, build);
        } else {
            mPresenter.unicomLogin(activity, build);
        }
    }

    /**
     * Returns null when ready, otherwise an error JSON. Initialisation is checked before the SIM,
     * so an uninitialised call reports 55550 even when no SIM is present.
     */
    private String checkReady(int cType) {
        if (mInfo == null) {
            return JsonBuildUtil.getJsonString(55550, "RichAuth未初始化");
        }
        if (cType == 0) {
            return JsonBuildUtil.getJsonString(55560, "未识别到运营商SIM卡");
        }
        return null;
    }

    private static int getCarrierType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated the same as having no SIM operator.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        // Maps the SIM operator code to a cType. For example, "46001" yields 3, and any unlisted
        // or empty code yields 0, which checkReady rejects.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 2;
            case "46001":
            case "46006":
            case "46009":
                return 3;
            case "46003":
            case "46005":
            case "46011":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * CMCC answers with its JSON (token), Telecom with its JSON (data.accessCode), Unicom with the
     * access code itself.
     */
    private static String getToken(String info, int cType) {
        if (cType == 3) {
            return info;
        }
        // Malformed JSON, or a Telecom answer without a data object, gives null. optString gives
        // an empty string when the key is absent. onLoginSuccessListener turns either outcome into
        // a failure.
        try {
            JSONObject json = new JSONObject(info);
            return cType == 2 ? json.optString("token") : json.getJSONObject("data").optString("accessCode");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Closes the auth page of whichever carrier produced the result; cType 0 matches no branch and
     * does nothing.
     */
    private static void quitAuthPage(int cType) {
        if (cType == 1) {
            TelecomLoginModel.getInstance().quitActivity();
        } else if (cType == 2) {
            CmccLoginModel.getInstance().quitActivity();
        } else if (cType == 3) {
            UnicomLoginModel.getInstance().quitActivity();
        }
    }

    @Override
    public void onPreLoginSuccessListener(String info, int cType) {
        if (mPreLoginCallback != null) {
            mPreLoginCallback.onPreLoginSuccess();
        }
    }

    @Override
    public void onPreLoginFailureListener(String error, int cType) {
        if (mPreLoginCallback != null) {
            mPreLoginCallback.onPreLoginFailure(error);
        }
    }

    @Override
    public void onLoginSuccessListener(String info, int cType) {
        // For example, CMCC info {"token":"t"} with cType 2 gives token t and the carrier name
        // mobile.
        String token = getToken(info, cType);
        // An empty or unparsable token is turned into a failure, and that failure path also closes
        // the auth page.
        if (TextUtils.isEmpty(token)) {
            onLoginFailureListener(JsonBuildUtil.getJsonString(55561, "运营商token为空"), cType);
            return;
        }
        quitAuthPage(cType);
        if (mTokenCallback != null) {
            mTokenCallback.onTokenSuccessResult(token, CARRIERS[cType]);
        }
    }

    @Override
    public void onLoginFailureListener(String error, int cType) {
        quitAuthPage(cType);
        if (mTokenCallback != null) {
            mTokenCallback.onTokenFailureResult(error);
        }
    }

    @Override
    public void onLoginOtherWayListener(int cType) {
        quitAuthPage(cType);
        if (mTokenCallback != null) {
            mTokenCallback.onOtherLoginWayResult();
        }
    }

    /**
     * RichAuth never asks for access codes, so these results have no receiver.
     */
    @Override
    public void onAccesscodeSuccessListener(String accessCode, int cType) {
    }

    @Override
    public void onAccesscodeFailureListener(String error, int cType) {
    }
}
