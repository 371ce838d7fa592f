// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// pre-login and the auth page, answered from the device through OauthManager (a China Unicom SIM with
// a line number). The page is a Dialog with the back icon (tag "unicom_back"), the masked number, the
// login button ("unicom_login"), the privacy check box ("unicom_privacy", starts unchecked) and the
// other-way link ("unicom_other"). Back answers code 1 status 101007; login with the box checked
// answers code 0 with {"accessCode":...}.
package com.sdk.mobile.manager.login.cucc;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.manager.UiConfig;
import com.sdk.mobile.manager.login.views.LoginButton;
import com.sdk.mobile.manager.login.views.Protocol;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import org.json.JSONObject;

public class UiOauthManager {
    private static final UiOauthManager uiOauthManager = new UiOauthManager();
    private Context context;
    private OnCustomViewListener otherLoginListener;

    public static UiOauthManager getInstance(Context context) {
        uiOauthManager.context = context;
        return uiOauthManager;
    }

    public void login(int timeout, CallBack<Object> callBack) {
        OauthManager.getInstance(context).getAuthoriseCode(timeout, callBack);
    }

    public void setOtherLoginListener(OnCustomViewListener listener) {
        otherLoginListener = listener;
    }

    public void openActivity(final UiConfig config, int timeout, final UiOauthListener listener) {
        final Context c = context;
        OauthManager.getInstance(c).getAuthoriseCode(timeout, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String msg, int status, Object response, String seq) {
                showPage(c, config, (JSONObject) response, listener);
            }

            @Override
            public void onFailed(int code, int status, String msg, String seq) {
                listener.onFailed(new OauthResultMode(code, msg, status, null), null);
            }
        });
    }

    private void showPage(final Context c, final UiConfig config, final JSONObject response, final UiOauthListener listener) {
        final Dialog page = new Dialog(c, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundResource(config.background);

        LinearLayout nav = new LinearLayout(c);
        nav.setGravity(Gravity.CENTER_VERTICAL);
        nav.setBackgroundColor(config.navigationBar.bgColor);
        ImageView back = new ImageView(c);
        back.setTag("unicom_back");
        back.setImageResource(config.navigationBar.backDrawable);
        TextView title = new TextView(c);
        title.setText(config.navigationBar.text);
        title.setTextColor(config.navigationBar.textColor);
        title.setTextSize(config.navigationBar.textSize);
        nav.addView(back);
        nav.addView(title);
        root.addView(nav, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (config.logo != null && config.logo.show) {
            ImageView logo = new ImageView(c);
            logo.setImageResource(config.logo.drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.logo.width, config.logo.height);
            params.topMargin = config.logo.offsetY;
            root.addView(logo, params);
        }
        TextView number = new TextView(c);
        number.setText(response.optString("fakeMobile"));
        number.setTextSize(20);
        root.addView(number);

        final LoginButton style = config.loginButton;
        final Button login = new Button(c);
        login.setTag("unicom_login");
        login.setText(style.text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.width, style.height);
        params.topMargin = style.offsetY;
        root.addView(login, params);

        final CheckBox box = new CheckBox(c);
        box.setTag("unicom_privacy");
        box.setVisibility(config.showProtocolBox ? View.VISIBLE : View.GONE);
        box.setChecked(!config.showProtocolBox);
        login.setBackgroundResource(box.isChecked() ? style.checkedDrawable : style.uncheckedDrawable);
        box.setOnCheckedChangeListener((b, checked) -> login.setBackgroundResource(checked ? style.checkedDrawable : style.uncheckedDrawable));
        Protocol protocol = config.protocol;
        SpannableString text = new SpannableString("同意《联通统一认证服务条款》和" + protocol.customProtocol1Text);
        text.setSpan(new ForegroundColorSpan(protocol.textColor), text.length() - protocol.customProtocol1Text.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView privacy = new TextView(c);
        privacy.setText(text);
        privacy.setTextColor(protocol.otherTextColor);
        privacy.setTextSize(protocol.textSize);
        LinearLayout privacyRow = new LinearLayout(c);
        privacyRow.addView(box);
        privacyRow.addView(privacy);
        root.addView(privacyRow);

        TextView other = new TextView(c);
        other.setTag("unicom_other");
        if (config.otherLogin != null) {
            other.setText(config.otherLogin.text);
            other.setTextColor(config.otherLogin.textColor);
        }
        other.setVisibility(config.otherLogin != null && config.otherLogin.show ? View.VISIBLE : View.GONE);
        root.addView(other);

        final UiHandler handler = new UiHandler(page, () -> {
            login.setText(style.text);
            login.setEnabled(true);
        });
        back.setOnClickListener(v -> listener.onSuccess(new OauthResultMode(1, "用户取消登录", 101007, null), handler));
        page.setOnCancelListener(d -> listener.onSuccess(new OauthResultMode(1, "用户取消登录", 101007, null), handler));
        other.setOnClickListener(v -> {
            if (otherLoginListener != null) {
                otherLoginListener.onClick(v, handler);
            }
        });
        login.setOnClickListener(v -> {
            if (!box.isChecked()) {
                Toast.makeText(c, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            if (config.showLoading) {
                login.setText(config.starMessage);
                login.setEnabled(false);
            }
            listener.onSuccess(new OauthResultMode(0, "成功", 0, response), handler);
        });
        page.setContentView(root);
        page.show();
    }
}
