/*
 * Drives cmcc one-tap login through the AuthnHelper SDK. cmccPreLogin fetches phone info,
 * cmccLogin builds a custom authorization page from UIConfigBuild and starts loginAuth, and
 * getAccessCode calls mobileAuth. Each SDK response is checked for resultCode, with 103000 treated
 * as success; other codes become an error string sent to the matching ModelCallback failure
 * method, and every callback is tagged with carrier type 2. The singleton keeps the AuthnHelper
 * from the most recent pre-login or login call in mAuthnHelper, and quitActivity uses it to close
 * the page.
 */
package com.rich.oauth.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.rich.oauth.R;
import com.rich.oauth.bean.InitBean;
import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.ConvertUtil;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.RichLogUtil;

import org.json.JSONObject;

/**
 * 移动登录模型
 */
public class CmccLoginModel {
    //动态权限
    public static final String[] MYPERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Double-checked locking singleton. Marking the field volatile ensures that other threads see
     * a fully constructed instance once the reference is non-null.
     */
    private static volatile CmccLoginModel cmccLoginModel;
    /**
     * Set by cmccPreLogin and cmccLogin and null until one of them runs. While it is null,
     * quitActivity does nothing.
     */
    private AuthnHelper mAuthnHelper;

    private CmccLoginModel() {
    }

    public static CmccLoginModel getInstance() {
        if (cmccLoginModel == null) {
            synchronized (CmccLoginModel.class) {
                if (cmccLoginModel == null) {
                    cmccLoginModel = new CmccLoginModel();
                }
            }
        }
        return cmccLoginModel;
    }

    /**
     * 移动预登录
     */
    public void cmccPreLogin(final Context context, final ModelCallback callback, final InitBean.Info info) {
        // With a null callback the method returns before any SDK call, so no pre-login happens at
        // all.
        if (callback == null) return;
        mAuthnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        // The credentials come from info, which must be non-null. The trailing 8000 argument is
        // passed to getPhoneInfo as it stands.
        mAuthnHelper.getPhoneInfo(info.getAppId(), info.getAppSecret(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int cType, final JSONObject jsonObject) {
                if (jsonObject != null) {
                    // optInt yields 0 when resultCode is missing, which falls through to the
                    // generic failure branch using whatever resultDesc is present.
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 103000) {
                        // On success the whole SDK JSON is passed on as a string, not just
                        // selected fields.
                        callback.onPreLoginSuccessResult(jsonObject.toString(), 2);
                    } else if (resultCode == 200005) {
                        //判断当前的android版本号
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //动态请求权限
                            ActivityCompat.requestPermissions((Activity) context, MYPERMISSIONS, 1010);
                        }
                        // For code 200005 a READ_PHONE_STATE request with request code 1010 is
                        // made on API 23 and above, and context must then be an Activity or the
                        // cast throws. The failure is still reported right away, so pre-login has
                        // to be called again once the user grants the permission.
                        String cmccError = JsonBuildUtil.getJsonString(resultCode, "用户未授权（READ_PHONE_STATE）");
                        callback.onPreLoginFailuresResult(cmccError, 2);
                    } else if (resultCode == 200022) {
                        String cmccError = JsonBuildUtil.getJsonString(resultCode, "无网络");
                        callback.onPreLoginFailuresResult(cmccError, 2);
                    } else {
                        String cmccErrorDesc = jsonObject.optString("resultDesc");
                        String cmccError = JsonBuildUtil.getJsonString(resultCode, cmccErrorDesc);
                        callback.onPreLoginFailuresResult(cmccError, 2);
                    }
                } else {
                    // A null response is reported with local code 55552, distinct from the 55551
                    // used by the login and access-code paths.
                    String cmccError = JsonBuildUtil.getJsonString(55552, "移动预登陆接口json为空");
                    callback.onPreLoginFailuresResult(cmccError, 2);
                }
            }
        }, 8000);
    }

    /**
     * 移动登录拉取授权页
     */
    public void cmccLogin(final Context context, final ModelCallback callback, final InitBean.Info info, UIConfigBuild oauthUIBuild) {
        // A null callback means no page is shown at all. A null UI config falls back to the
        // Builder's defaults.
        if (callback == null) return;
        if (oauthUIBuild == null) {
            oauthUIBuild = new UIConfigBuild.Builder().build();
        }
        final Resources resources = context.getResources();
        mAuthnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        // The page-in listener only logs: 200087 is logged as the page having opened, and any
        // other code is logged as the page not opening.
        mAuthnHelper.setPageInListener(new LoginPageInListener() {
            @Override
            public void onLoginPageInComplete(final String s, final JSONObject jsonObject) {
                if (s.equals("200087")) {
                    RichLogUtil.d("initSDK", "page in---------------");
                } else {
                    RichLogUtil.d("initSDK", "移动未进入授权页面");
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(params);

        // The view is inflated with rootLayout as the parent for its layout params but is not
        // attached to it, because the SDK receives authView itself through setAuthContentView.
        RelativeLayout authView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.oauth_root_view, rootLayout, false);

        // getLoginBtnBg must be a valid resource id, or getResourceEntryName throws. The entry
        // name, not the id, is what setLogBtnImgPath takes.
        String resourceEntryName = resources.getResourceEntryName(oauthUIBuild.getLoginBtnBg());
        //控制授权页组件
        authView.setBackground(resources.getDrawable(oauthUIBuild.getRootBg()));
        ImageView logoImage = authView.findViewById(R.id.cmcc_ouath_image_logo);
        logoImage.setImageDrawable(resources.getDrawable(oauthUIBuild.getLogo()));
        RelativeLayout relativeLayout = authView.findViewById(R.id.cmcc_ouath_navi_container);
        relativeLayout.setBackgroundColor(oauthUIBuild.getNavBgColor());
        ImageView backView = authView.findViewById(R.id.cmcc_ouath_navi_return);
        backView.setImageDrawable(resources.getDrawable(oauthUIBuild.getNavBackImg()));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the SDK page through the stored helper without notifying the
                // callback.
                quitActivity();
            }
        });
        TextView titleText = authView.findViewById(R.id.cmcc_ouath_navi_title);
        titleText.setText(oauthUIBuild.getNavText());
        TextView otherView = authView.findViewById(R.id.cmcc_ouath_other_way);
        otherView.setText(oauthUIBuild.getSwitchText());
        otherView.setTextColor(oauthUIBuild.getSwitchTextColor());
        // The other-way link is hidden when isSwitchIsHide() returns false and shown when it
        // returns true.
        if (!oauthUIBuild.isSwitchIsHide()) {
            otherView.setVisibility(View.GONE);
        }
        //移动图标处理点击事件
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told first, and then the page is closed.
                callback.onOtherLoginWayResult(2);
                quitActivity();
            }
        });

        //设置授权界面模式
        int screenWidth = ConvertUtil.getScreenWidth((Activity) context);
        // The getScreenWidth call just above casts context to Activity, so cmccLogin requires an
        // Activity context.
        int loginBtnWidth = oauthUIBuild.getLoginButtonWidth();
        int screenWidthDp = ConvertUtil.px2dp(context, screenWidth);
        // Centers the button. For example, a 360dp-wide screen and a width of 300 give (360-300)/2
        // = 30 on each side; a button wider than the screen gives a negative margin.
        int sideMargin = (screenWidthDp - loginBtnWidth) / 2;
        // The number field, login button and privacy offsets and sizes are fixed here. Only the
        // images, texts, colors, button size and protocol name, URL and checked state come from
        // the UI config.
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder()
                .setStatusBar(Color.WHITE, false)
                .setAuthContentView(authView)
                .setNumberSize(20)
                .setNumberColor(Color.BLACK)
                .setNumberOffsetX(0)
                .setNumFieldOffsetY(280)
                .setLogBtnImgPath(resourceEntryName)
                .setLogBtnText(oauthUIBuild.getLoginBtnText(), oauthUIBuild.getLoginBtnTextColor(), 15)
                .setLogBtnOffsetY_B(200)
                .setLogBtnOffsetY(380)
                .setLogBtn(oauthUIBuild.getLoginButtonWidth(), oauthUIBuild.getLoginButtonHight())
                .setLogBtnMargin(sideMargin, sideMargin)
                .setLogBtnClickListener(new LoginClickListener() {
                    // Both click hooks are empty, so the login result arrives only through the
                    // loginAuth TokenListener below.
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                    }
                })
                .setCheckedImgPath("umcsdk_check_image")
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 13, 13)
                .setPrivacyState(oauthUIBuild.isProtocolSeleted())
                .setPrivacyAlignment("登录即同意$$《运营商条款》$$、《" + oauthUIBuild.getProtocolName() + "》并使用本机号码校验", "《" + oauthUIBuild.getProtocolName() + "》", oauthUIBuild.getProtocolUrl(), null, null)
                .setPrivacyText(12, 0xFF666666, 0xFF0085D0, false)
                .setClauseColor(oauthUIBuild.getPrivacyOtherTextColor(), oauthUIBuild.getPrivacyColor())
                .setPrivacyMargin(20, 30)
                .setPrivacyOffsetY(30)
                .setPrivacyOffsetY_B(45);

        mAuthnHelper.setAuthThemeConfig(builder.build());
        mAuthnHelper.loginAuth(info.getAppId(), info.getAppSecret(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int cType, final JSONObject jsonObject) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");
                    // Code 103000 passes the full JSON to onSuccessResult, and codes 200060 and
                    // 200020 produce no callback at all. Any other code becomes a failure built
                    // from resultDesc.
                    if (resultCode == 103000) {
                        callback.onSuccessResult(jsonObject.toString(), 2);
                    } else if (resultCode == 200060 || resultCode == 200020) {

                    } else {
                        String loginErrorDesc = jsonObject.optString("resultDesc");
                        String loginError = JsonBuildUtil.getJsonString(resultCode, loginErrorDesc);
                        callback.onFailureResult(loginError, 2);
                    }
                } else {
                    // A null response is reported with local code 55551.
                    String loginError = JsonBuildUtil.getJsonString(55551, "移动登陆接口数据返回异常");
                    callback.onFailureResult(loginError, 2);
                }
            }
        });
    }

    /**
     * 关闭授权页
     */
    public void quitActivity() {
        // Closes only the page of the helper stored by the latest pre-login or login call, and
        // does nothing if neither has run yet.
        if (mAuthnHelper != null) {
            mAuthnHelper.quitAuthActivity();
        }
    }

    /**
     * 获取AccessCode
     */
    public void getAccessCode(Context context, final ModelCallback callback, InitBean.Info info) {
        AuthnHelper authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        // Uses its own helper and does not update mAuthnHelper, so quitActivity is not affected.
        // There is no null check on the callback; a null response is reported as failure 55551.
        authnHelper.mobileAuth(info.getAppId(), info.getAppSecret(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int cType, JSONObject jsonObject) {
                if (jsonObject == null) {
                    callback.onGetAccessCodeFailureResult(JsonBuildUtil.getJsonString(55551, "移动获取AccessCode接口数据返回异常"), 2);
                    return;
                }
                int resultCode = jsonObject.optInt("resultCode");
                // token is read before the code check but is forwarded only when resultCode is
                // 103000.
                String token = jsonObject.optString("token");
                if (resultCode == 103000) {
                    callback.onGetAccessCodeSuccessResult(token, 2);
                } else {
                    String phoneError = jsonObject.optString("resultDesc");
                    String error = JsonBuildUtil.getJsonString(resultCode, phoneError);
                    callback.onGetAccessCodeFailureResult(error, 2);
                }
            }
        });
    }

}
