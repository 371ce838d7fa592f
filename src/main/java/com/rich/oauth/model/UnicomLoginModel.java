/*
 * Drives the carrier SDK's UiOauthManager and OauthManager for number pre-fetch, a customised
 * login page and a standalone authorisation code, reporting each outcome to a ModelCallback tagged
 * with operator value 3. unicomLogin registers a listener for the other-login button, builds a
 * UiConfig from UIConfigBuild and opens the page. Its result listener hides the loading state,
 * then closes the page, reports a failure or extracts accessCode from the SDK's result object. The
 * UiHandler from the latest page callback is kept in mUiHandler, so quitActivity can close that
 * page later.
 */
package com.rich.oauth.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.ConvertUtil;
import com.rich.oauth.util.JsonBuildUtil;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.sdk.mobile.manager.login.manager.UiConfig;
import com.sdk.mobile.manager.login.views.LoginButton;
import com.sdk.mobile.manager.login.views.Logo;
import com.sdk.mobile.manager.login.views.NavigationBar;
import com.sdk.mobile.manager.login.views.OtherLogin;
import com.sdk.mobile.manager.login.views.Protocol;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 中国联通的相关操作，特殊操作模块
 */
public class UnicomLoginModel {

    /**
     * Single shared instance, published through volatile for the double-checked lock in
     * getInstance.
     */
    private static volatile UnicomLoginModel ucLoginModel = null;
    /***联通的登录界面基础对象*/
    private UiHandler mUiHandler;
    /**
     * Timeout value passed to the SDK's pre-login, page-open and authorisation-code calls.
     */
    private int timeOut = 10;

    private UnicomLoginModel() {
    }

    /**
     * The second null check inside the lock stops two racing first calls from creating two
     * instances.
     */
    public static UnicomLoginModel getInstance() {
        if (ucLoginModel == null) {
            synchronized (UnicomLoginModel.class) {
                if (ucLoginModel == null) {
                    ucLoginModel = new UnicomLoginModel();
                }
            }
        }
        return ucLoginModel;
    }

    /***
     * 预取号操作
     */
    public void unicomPreLogin(Context context, final ModelCallback callback) {
        if (callback == null) {
            return;
        }
        // onSuccess is checked for code 0 too; any other code arriving there is treated as a
        // failure.
        UiOauthManager.getInstance(context).login(timeOut, new CallBack() {
            @Override
            public void onSuccess(int code, String message, int status, Object object, String str) {
                if (0 == code) {
                    // Only the str argument is passed on as the pre-login result.
                    callback.onPreLoginSuccessResult(str, 3);
                } else {
                    // The failure code is the SDK's status, not code, paired with its message.
                    String jsonString = JsonBuildUtil.getJsonString(status, message);
                    callback.onPreLoginFailuresResult(jsonString, 3);
                }
            }

            @Override
            public void onFailed(int code, int status, String message, String str) {
                // Unlike the branch above, the message gets a fixed prefix here, so message "x"
                // becomes "联通预登录失败x".
                String jsonString = JsonBuildUtil.getJsonString(status, "联通预登录失败" + message);
                callback.onPreLoginFailuresResult(jsonString, 3);
            }
        });
    }

    /***
     * 联通登录操作
     */
    public void unicomLogin(final Context context, final ModelCallback callback, UIConfigBuild uiConfigBuild) {
        // Returns before registering any listener or opening the page.
        if (callback == null) {
            return;
        }
        // Registered on the SDK manager before openActivity; a click reports the switch with tag
        // 3, then closes the page through the handler passed to onClick, not mUiHandler.
        UiOauthManager.getInstance(context).setOtherLoginListener(new OnCustomViewListener() {
            @Override
            public void onClick(View v, UiHandler uiHandler) {
                callback.onOtherLoginWayResult(3);
                uiHandler.finish();
            }
        });
        if (uiConfigBuild == null) {
            uiConfigBuild = new UIConfigBuild.Builder().build();
        }
        // The first four settings below are fixed whatever UIConfigBuild holds; the rest copy its
        // values, with dp sizes converted through ConvertUtil.dp2px.
        UiConfig config = new UiConfig();

        //关闭界面时是否适配状态栏（全面屏）
        config.setAdapterSystemBar(true);

        //是否显示Loading
        config.setShowLoading(true);

        //点击按钮时显示的提示文字
        config.setStarMessage("正在登录...");

        //显示协议勾选框
        config.setShowProtocolBox(true);

        //logo设置
        config.setLogo(new Logo(uiConfigBuild.getLogo(), ConvertUtil.dp2px(context, 80), ConvertUtil.dp2px(context, 80), true, ConvertUtil.dp2px(context, 125)));

        // 设置整个界面的背景
        config.setBackground(uiConfigBuild.getRootBg());

        // 导航栏的呈现效果，导航栏颜色，标题，文字大小等
        config.setNavigationBar(new NavigationBar(uiConfigBuild.getNavBgColor(), uiConfigBuild.getNavBackImg(), 18, uiConfigBuild.getNavTextColor(), uiConfigBuild.getNavText(), false, true, false, false));

        // 登录按钮，自定义文字、背景、尺寸等
        LoginButton loginButton = new LoginButton();
        loginButton.setText(uiConfigBuild.getLoginBtnText());
        // The same background is set for the checked and unchecked protocol states, so the button
        // looks the same whichever way the box is ticked.
        loginButton.setProtocolCheckRes(uiConfigBuild.getLoginBtnBg());
        loginButton.setProtocolUnCheckRes(uiConfigBuild.getLoginBtnBg());
        loginButton.setHeight(ConvertUtil.dp2px(context, uiConfigBuild.getLoginButtonHight()));
        loginButton.setWidth(ConvertUtil.dp2px(context, uiConfigBuild.getLoginButtonWidth()));
        loginButton.setOffsetY(ConvertUtil.dp2px(context, 30));
        config.setLoginButton(loginButton);

        //切换到其他登录方式按钮设置
        config.setOtherLogin(new OtherLogin(uiConfigBuild.getSwitchText(), uiConfigBuild.getSwitchTextColor(), false, uiConfigBuild.isSwitchIsHide(), 0));

        //协议设置
        Protocol protocol = new Protocol();
        // This offset is passed as a raw value, not through dp2px like the other offsets.
        protocol.setOffsetY(-150);
        protocol.setTextColor(uiConfigBuild.getPrivacyColor());
        protocol.setOtherTextColor(uiConfigBuild.getPrivacyOtherTextColor());
        protocol.setTextSize(12);
        protocol.setCustomProtocol1_id("custom_protocol_1");
        // The protocol name is shown wrapped in 《 》, with its URL as the link target.
        protocol.setCustomProtocol1_text("《" + uiConfigBuild.getProtocolName() + "》");
        protocol.setCustomProtocol1_Link(uiConfigBuild.getProtocolUrl());

        config.setProtocol(protocol);
        // Both listener methods store the handler they receive, so quitActivity acts on the page
        // of the latest result.
        UiOauthManager.getInstance(context).openActivity(config, timeOut, new UiOauthListener() {
            @Override
            public void onSuccess(OauthResultMode oauthResultMode, UiHandler uiHandler) {

                mUiHandler = uiHandler;
                if (mUiHandler != null) {
                    // 消失登陆按钮上的Loading
                    mUiHandler.disMiss();
                }

                int code = oauthResultMode.getCode();
                int status = oauthResultMode.getStatus();

                // Code 1 with status 101007 closes the page and calls no callback method at all.
                if (1 == code && 101007 == status) {
                    // 该状态下直接关闭登录页
                    if (mUiHandler != null) {
                        mUiHandler.finish();
                    }
                } else {
                    // Any other non-zero code becomes a failure carrying the SDK's status and msg.
                    if (oauthResultMode.getCode() != 0) {
                        // 失败,取号失败
                        String jsonString = JsonBuildUtil.getJsonString(oauthResultMode.getStatus(), oauthResultMode.getMsg());
                        callback.onFailureResult(jsonString, 3);
                    } else {
                        String msg = null;
                        Object object = oauthResultMode.getObject();
                        try {
                            // A null object reads as "null", which is no JSON object, so it is
                            // caught here as a parse failure.
                            JSONObject jsonObject = new JSONObject(String.valueOf(object));
                            // optString gives an empty string when accessCode is missing, which
                            // the check below turns into a failure.
                            msg = jsonObject.optString("accessCode");
                        } catch (JSONException e) {
                            // A parse failure is reported once; the empty check below is skipped.
                            String jsonString = JsonBuildUtil.getJsonString(55555, "联通进入页面json解析异常");
                            callback.onFailureResult(jsonString, 3);
                            return;
                        }
                        // Only a non-empty access code reaches onSuccessResult, and the value
                        // passed on is the code itself, not the whole object.
                        if (TextUtils.isEmpty(msg)) {
                            String jsonString = JsonBuildUtil.getJsonString(oauthResultMode.getStatus(), oauthResultMode.getMsg());
                            callback.onFailureResult(jsonString, 3);
                            return;
                        }
                        // 成功
                        callback.onSuccessResult(msg, 3);
                    }
                }
            }

            @Override
            public void onFailed(OauthResultMode oauthResultMode, UiHandler uiHandler) {
                // The handler of this page is kept, as on success, so its loading ends here.
                mUiHandler = uiHandler;
                if (mUiHandler != null) {
                    // 消失登陆按钮上的Loading
                    mUiHandler.disMiss();
                }

                // The status serves as the error code and is also appended to the message, so
                // status 5 gives "联通拉起页面失败5".
                String jsonString = JsonBuildUtil.getJsonString(oauthResultMode.getStatus(), "联通拉起页面失败" + oauthResultMode.getStatus());

                callback.onFailureResult(jsonString, 3);
            }
        });
    }

    /***
     * 关闭授权界面
     */
    public void quitActivity() {
        // 销毁登录页面
        if (mUiHandler != null) {
            // Finishes only the page whose handler was stored last; before any page result arrives
            // mUiHandler is null and nothing happens.
            mUiHandler.finish();
        }
    }

    /***
     * 联通获取AccessCode
     */
    public void getAccessCode(final Context context, final ModelCallback callback) {
        // This method has no null check on the callback, unlike the other entry points.
        OauthManager.getInstance(context).getAuthoriseCode(timeOut, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String message, int status, Object object, String str) {
                // A null object with code 0 falls to the else branch and is reported with status
                // and message rather than parsed.
                if (0 == code && null != object) {
                    try {
                        // A string that does not parse gives failure 55559; a missing accessCode
                        // yields an empty string and still counts as success.
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String accessCode = jsonObject.optString("accessCode");
                        callback.onGetAccessCodeSuccessResult(accessCode, 3);
                    } catch (JSONException e) {
                        String jsonString = JsonBuildUtil.getJsonString(55559, "联通getAuthoriseCode接口解析异常");
                        callback.onGetAccessCodeFailureResult(jsonString, 3);
                        e.printStackTrace();
                    }
                } else {
                    String jsonString = JsonBuildUtil.getJsonString(status, message);
                    callback.onGetAccessCodeFailureResult(jsonString, 3);
                }
            }

            @Override
            public void onFailed(int code, int status, String message, String failure) {
                // Reported the same way as a non-zero code in onSuccess: the SDK's status and
                // message.
                String jsonString = JsonBuildUtil.getJsonString(status, message);
                callback.onGetAccessCodeFailureResult(jsonString, 3);
            }
        });
    }
}
