/*
 * Wraps the carrier SDK's CtAuth singleton for three tasks: pre-fetching the number, showing its
 * one-tap login page, and reading an access code. Each JSON reply becomes a call on the given
 * ModelCallback, always tagged with operator value 1. For the login page, resource ids are looked
 * up by name through BindViewUtil and grouped two ways: an AuthPageConfig names the page, privacy
 * dialog and web view layouts, and an AuthViewConfig styles those same views from a UIConfigBuild.
 * A result of 0 means success; other codes are passed on with their msg, and unparseable replies
 * become local codes 55553 or 55554.
 */
package com.rich.oauth.model;

import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.BindViewUtil;
import com.rich.oauth.util.ConvertUtil;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 中国电信的相关操作，特殊操作模块
 */
public class TelecomLoginModel {

    /**
     * Holds the single shared instance; volatile makes the fully built object visible to other
     * threads reading it in the double-checked lock below.
     */
    private static volatile TelecomLoginModel teLoginModel = null;
    private int mLogoResID;

    private TelecomLoginModel() {
    }

    /**
     * Checks once without the lock so later calls skip locking, and again inside it so two threads
     * racing on first use still create only one instance.
     */
    public static TelecomLoginModel getInstance() {
        if (teLoginModel == null) {
            synchronized (TelecomLoginModel.class) {
                if (teLoginModel == null) {
                    teLoginModel = new TelecomLoginModel();
                }
            }
        }
        return teLoginModel;
    }

    /***
     * 电信预取号操作
     */
    public void telecomPreLogin(final Context context, final ModelCallback callback) {
        // With no callback there is nobody to report to, so the SDK request is not made at all.
        if (callback == null) {
            return;
        }

        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(String data) {
                try {
                    // A null (parsed as empty) or malformed data string lands in the JSONException
                    // branch and is reported as failure 55553 instead of a success.
                    JSONObject jsonObject = new JSONObject(data != null ? data : "");
                    // optInt yields 0 when the field is missing, so a JSON object without result
                    // is taken as success.
                    int result = jsonObject.optInt("result");
                    if (0 == result) {
                        // The raw reply string is passed on unchanged, not just a field taken from
                        // it.
                        callback.onPreLoginSuccessResult(data, 1);
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Example: a reply {"result":2,"msg":"x"} leads to getJsonString(2, "x")
                        // and a failure call tagged 1.
                        String jsonString = JsonBuildUtil.getJsonString(result, msg);
                        callback.onPreLoginFailuresResult(jsonString, 1);
                    }
                } catch (JSONException e) {
                    String jsonString = JsonBuildUtil.getJsonString(55553, "电信预登录解析异常");
                    callback.onPreLoginFailuresResult(jsonString, 1);
                    e.printStackTrace();
                }
            }
        };

        // The reply reaches resultListener, whose branches each make exactly one callback call,
        // success or failure.
        CtAuth.getInstance().requestPreLogin(null, resultListener);
    }

    /***
     * 电信登录操作
     */
    public void telecomLogin(Context context, ModelCallback callback, UIConfigBuild uiConfigBuild) {
        // Defaults from an empty builder stand in for a missing config, so the getters used while
        // styling the page have an object to read.
        if (uiConfigBuild == null) {
            uiConfigBuild = new UIConfigBuild.Builder().build();
        }
        openAuthActivity(context, callback, uiConfigBuild);
    }

    private void openAuthActivity(final Context context, final ModelCallback callback, final UIConfigBuild uiConfigBuild) {

        // Every id here is looked up by resource name at run time, so the app must ship layouts
        // and views with exactly these names; the page layout and its nine view ids go to the SDK
        // together below.
        int ctAccountLayoutID = BindViewUtil.getIdentifierLayout(context, "ct_account_auth_activity_dynamic");

        //此部分id赋值一定要正确，否则会导致没有效果或者崩溃
        int goBackID = BindViewUtil.getIdentifierId(context, "ct_account_nav_goback");
        int phoneNumberID = BindViewUtil.getIdentifierId(context, "ct_account_desensphone");
        int brandID = BindViewUtil.getIdentifierId(context, "ct_account_brand_view");
        int loginBtnID = BindViewUtil.getIdentifierId(context, "ct_account_login_btn");
        int loginLoadingID = BindViewUtil.getIdentifierId(context, "ct_account_login_loading");
        int loginBtnTextID = BindViewUtil.getIdentifierId(context, "ct_account_login_text");
        int otherLoginWayID = BindViewUtil.getIdentifierId(context, "ct_account_other_login_way");
        int privacyCheckBoxID = BindViewUtil.getIdentifierId(context, "ct_auth_privacy_checkbox");
        int privacyTextID = BindViewUtil.getIdentifierId(context, "ct_auth_privacy_text_dynamic");

        // The privacy dialog layout is paired with its text, cancel and confirm view ids.
        int privacyDialogID = BindViewUtil.getIdentifierLayout(context, "ct_account_privacy_dialog_dynamic");
        int dialogPrivacyID = BindViewUtil.getIdentifierId(context, "ct_account_dialog_privacy_dynamic");
        // 协议框 "取消登录" 按钮
        int privacyDialog_cancelID = BindViewUtil.getIdentifierId(context, "ct_account_dialog_cancel");
        int privacyDialog_confirmID = BindViewUtil.getIdentifierId(context, "ct_account_dialog_confirm");

        // Layout for the page that shows a protocol in a web view, paired with its back button,
        // progress bar and web view ids.
        int privacyWebviewID = BindViewUtil.getIdentifierLayout(context, "ct_account_privacy_webview_activity");

        int webviewGoBackID = BindViewUtil.getIdentifierId(context, "ct_account_webview_goback");
        int progressbarID = BindViewUtil.getIdentifierId(context, "ct_account_progressbar_gradient");
        int webviewID = BindViewUtil.getIdentifierId(context, "ct_account_webview");

        // The view ids are positional arguments, so their order here must match the parameter
        // order of each setter; swapping two would bind the wrong view.
        AuthPageConfig authPageConfig = new AuthPageConfig.Builder().setAuthActivityLayoutId(ctAccountLayoutID).setAuthActivityViewIds(
                                        goBackID, phoneNumberID, brandID, loginBtnID, loginLoadingID, loginBtnTextID, otherLoginWayID, privacyCheckBoxID, privacyTextID)
                                .setPrivacyDialogLayoutId(privacyDialogID)
                                .setPrivacyDialogViewIds(dialogPrivacyID, privacyDialog_cancelID, privacyDialog_confirmID)
                                .setWebviewActivityLayoutId(privacyWebviewID)
                                .setWebviewActivityViewIds(webviewGoBackID, progressbarID, webviewID)
                                .build();

        // The page config says which layouts and views exist, while the view config from
        // getAuthViewDynamicConfig sets their text, colours, sizes and offsets.
        CtAuth.getInstance().openAuthActivity(context, authPageConfig, getAuthViewDynamicConfig(context, uiConfigBuild), new ResultListener() {
                    @Override
                    public void onResult(String data) {
                        // A null reply is reported as failure 55554 before any parsing is tried.
                        if (data == null) {
                            String jsonString = JsonBuildUtil.getJsonString(55554, "电信打开登陆界面result为null");
                            callback.onFailureResult(jsonString, 1);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int result = jsonObject.optInt("result");
                            String msg = jsonObject.optString("msg");
                            // A missing result field also reads as 0 here; 80200 only calls
                            // quitActivity and tells the callback nothing, while 80201 reports the
                            // switch to another login way.
                            if (0 == result) {
                                // 登录成功
                                callback.onSuccessResult(data, 1);
                            } else if (80200 == result) {
                                // 销毁登录页面，该用户手动关闭登录页
                                quitActivity();
                            } else if (80201 == result) {
                                // 用户点击切换其他登录方式
                                callback.onOtherLoginWayResult(1);
                            } else {
                                // Any code other than 0, 80200 and 80201 ends here, keeping the
                                // SDK's own result and msg.
                                String jsonString = JsonBuildUtil.getJsonString(result, msg);
                                callback.onFailureResult(jsonString, 1);
                            }
                        } catch (JSONException e) {
                            // A reply that does not parse is a failure too, so the caller is not
                            // left waiting.
                            String jsonString = JsonBuildUtil.getJsonString(55554, "电信打开登陆界面json解析异常");
                            callback.onFailureResult(jsonString, 1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the styling for the login page, reusing the view ids from the page config plus parent
     * layout, title, logo and dialog ids. The privacy text places two links by character index: 5
     * to 18 spans the thirteen characters from the first 《 to its 》. The custom link starts at 19,
     * the second 《, and spans the protocol name plus two brackets; for a 4-character name that is
     * 19 to 25. The dialog text opens with the same prefix, so the same indices hold there.
     */
    private AuthViewConfig getAuthViewDynamicConfig(Context context, UIConfigBuild uiConfigBuild) {
        // The app name goes into the privacy text after both protocol links, so it does not shift
        // their indices.
        String applicationName = PackageUtil.getApplicationName(context);

        // 导航栏父布局 id
        int navParentviewID = BindViewUtil.getIdentifierId(context, "ct_account_nav_layout");
        int goBackID = BindViewUtil.getIdentifierId(context, "ct_account_nav_goback");
        int titleID = BindViewUtil.getIdentifierId(context, "ct_account_nav_title");
        int logoViewID = BindViewUtil.getIdentifierId(context, "ct_account_app_logo");

        int desensphoneViewID = BindViewUtil.getIdentifierId(context, "ct_account_desensphone");
        int brandViewID = BindViewUtil.getIdentifierId(context, "ct_account_brand_view");

        // The login "parent" view is the button id from the page config, while the text id inside
        // it is what the builder receives as the button view.
        int loginParentViewID = BindViewUtil.getIdentifierId(context, "ct_account_login_btn");
        int loginBtnID = BindViewUtil.getIdentifierId(context, "ct_account_login_text");
        int loginLoadingID = BindViewUtil.getIdentifierId(context, "ct_account_login_loading");
        int otherLoginViewID = BindViewUtil.getIdentifierId(context, "ct_account_other_login_way");

        int privacyParentViewID = BindViewUtil.getIdentifierId(context, "ct_auth_privacy_layout");
        int privacyCheckBoxID = BindViewUtil.getIdentifierId(context, "ct_auth_privacy_checkbox");
        int privacyTextViewID = BindViewUtil.getIdentifierId(context, "ct_auth_privacy_text_dynamic");

        int dialogLayoutID = BindViewUtil.getIdentifierId(context, "ct_account_dialog_layout");
        int dialogPrivacyViewID = BindViewUtil.getIdentifierId(context, "ct_account_dialog_privacy_dynamic");

        int webviewNavLayoutId = BindViewUtil.getIdentifierId(context, "ct_account_webview_nav_layout");
        int webviewTitleId = BindViewUtil.getIdentifierId(context, "ct_account_webview_nav_title");

        // Dp sizes go through dip2px, except button width and height, which use ConvertUtil.dp2px;
        // isSwitchIsHide is negated for the other-login view, and isProtocolSeleted maps to 0 when
        // true and -1 otherwise for the checkbox.
        AuthViewConfig authViewConfig = new AuthViewConfig.Builder()
                .setNavParentView(navParentviewID, uiConfigBuild.getNavBgColor())
                .setNavGoBackView(goBackID, uiConfigBuild.getNavBackImg())
                .setNavTitleView(titleID, uiConfigBuild.getNavText(), uiConfigBuild.getNavTextColor(), 18)
                .setLogoView(logoViewID, uiConfigBuild.getLogo(), dip2px(context, 80), dip2px(context, 80), false, dip2px(context, 170))
                .setDesinNumberView(desensphoneViewID, 0xFF000000, 20, dip2px(context, 285))
                .setBrandView(brandViewID, dip2px(context, 338))
                .setLoginParentView(loginParentViewID, 0, uiConfigBuild.getLoginBtnBg(), ConvertUtil.dp2px(context, uiConfigBuild.getLoginButtonWidth()), ConvertUtil.dp2px(context, uiConfigBuild.getLoginButtonHight()), dip2px(context, 380))
                .setLoginBtnView(loginBtnID, uiConfigBuild.getLoginBtnText(), uiConfigBuild.getLoginBtnTextColor(), 16)
                .setLoginLoadingView(loginLoadingID, BindViewUtil.getIdentifierDrawable(context, "ct_account_login_loading_icon"))
                .setOtherLoginView(otherLoginViewID, dip2px(context, 435), uiConfigBuild.getSwitchText(), uiConfigBuild.getSwitchTextColor(), 14, !uiConfigBuild.isSwitchIsHide())
                .setPrivacyParentView(privacyParentViewID, dip2px(context, 45))
                .setPrivacyCheckBox(privacyCheckBoxID, BindViewUtil.getIdentifierDrawable(context, "ct_account_auth_privacy_checkbox"), uiConfigBuild.isProtocolSeleted() ? 0 : -1)
                .setPrivacyTextView(privacyTextViewID, "登录即同意《天翼账号服务与隐私协议》与《" + uiConfigBuild.getProtocolName() + "》并授权" + applicationName + "获取本机号码", uiConfigBuild.getPrivacyOtherTextColor(), 12)
                .setCtAccountPrivacyProtocolLink(5, 18, uiConfigBuild.getPrivacyColor())
                .setCustomPrivacyProtocolLink(19, 19 + uiConfigBuild.getProtocolName().length() + 2, uiConfigBuild.getPrivacyColor(), uiConfigBuild.getProtocolUrl(), uiConfigBuild.getProtocolName())
                .setDialogView(dialogLayoutID, BindViewUtil.getIdentifierDrawable(context, "ct_account_dialog_conner_bg"), 0xFF0090FF, 16)
                .setDialogPrivacyText(dialogPrivacyViewID, "登录即同意《天翼账号服务与隐私协议》与《" + uiConfigBuild.getProtocolName() + "》", 0xD9000000, 16)
                .setDialogCtAccountPrivacyProtocolLink(5, 18, 0xFF0090FF)
                .setDialogCustomPrivacyProtocolLink(19, 19 + uiConfigBuild.getProtocolName().length() + 2, 0xFF0090FF, uiConfigBuild.getProtocolUrl(), uiConfigBuild.getProtocolName())
                .setPrivacyWebviewActivity(webviewNavLayoutId, webviewTitleId)
                .build();
        return authViewConfig;
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before the int cast so positive
     * results round to nearest: at density 2.75, 45 dp gives 123.75, plus 0.5 is 124.25, cast to
     * 124.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * 关闭授权界面
     */
    public void quitActivity() {
        // Also reached when the page reports 80200, which is why that branch makes no callback
        // call.
        CtAuth.getInstance().finishAuthActivity();
    }

    /***
     * 设置电信logo
     */
    public void setLogo(int resId) {
        mLogoResID = resId;
    }

    /***
     * 电信获取AccessCode
     */
    public void getAccessCode(final Context context, final ModelCallback callback) {
        // Without a callback the request is skipped.
        if (callback == null) {
            return;
        }
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(String data) {
                try {
                    // A null data string is parsed as empty, so it ends in the 55553 failure.
                    JSONObject jsonObject = new JSONObject(data != null ? data : "");
                    int result = jsonObject.optInt("result");
                    if (0 == result) {
                        // getJSONObject throws when data is absent or not an object, so such a
                        // reply ends in the 55553 failure below; a missing accessCode inside it
                        // gives an empty string and still counts as success.
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String accessCode = dataJsonObject.optString("accessCode");
                        callback.onGetAccessCodeSuccessResult(accessCode, 1);
                    } else {
                        String msg = jsonObject.optString("msg");
                        String jsonString = JsonBuildUtil.getJsonString(result, msg);
                        callback.onGetAccessCodeFailureResult(jsonString, 1);
                    }
                } catch (JSONException e) {
                    String jsonString = JsonBuildUtil.getJsonString(55553, "电信获取授权码解析异常");
                    callback.onGetAccessCodeFailureResult(jsonString, 1);
                    e.printStackTrace();
                }
            }
        };
        // Uses the same requestPreLogin call as telecomPreLogin; only the reading of the reply
        // differs, taking data.accessCode instead of passing the whole string on.
        CtAuth.getInstance().requestPreLogin(null, resultListener);
    }
}
