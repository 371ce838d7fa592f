// Plain stand-in for the China Mobile one-click login SDK (a carrier sign-in service that cannot run here):
// it answers from the device itself. A China Mobile SIM (46000/02/04/07/08) with a line number gives
// resultCode "103000"; no READ_PHONE_STATE gives "200005", no network "200022", no such SIM or number
// "200010". The token is "mobile-" + Base64 of the line number; no call leaves the device.
// The auth page is a Dialog: the app's content view, the masked number, a login button (tag
// "cmcc_login") and the privacy check box (tag "cmcc_privacy"). Back cancels with "200020".
package com.cmic.sso.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthnHelper {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final List<String> OPERATORS = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static AuthnHelper instance;
    private Context context;
    private AuthThemeConfig theme = new AuthThemeConfig.Builder().build();
    private LoginPageInListener pageInListener;
    private Dialog page;
    /** Set by a successful check(). */
    private String phone;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        instance.context = context;
        return instance;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        theme = config;
    }

    /**
     * appId, appKey and timeout are ignored in this stub, and the answer is posted at once; the
     * China Mobile SDK sends the app's keys to the carrier and gives up once the timeout has
     * passed.
     */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int timeout) {
        JSONObject error = check();
        reply(listener, error != null ? error : result("103000", "成功", "securityphone", mask(phone)));
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        JSONObject error = check();
        reply(listener, error != null ? error : result("103000", "成功", "token", token()));
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        JSONObject error = check();
        if (error != null) {
            reply(listener, error);
        } else {
            showPage(listener);
        }
    }

    public void quitAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private JSONObject check() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number;
        try {
            number = manager.getLine1Number();
        } catch (SecurityException e) {
            return result("200005", "用户未授权（READ_PHONE_STATE）", null, null);
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return result("200022", "无网络", null, null);
        }
        if (!OPERATORS.contains(manager.getSimOperator()) || TextUtils.isEmpty(number)) {
            return result("200010", "无法识别sim卡或没有sim卡", null, null);
        }
        phone = number;
        return null;
    }

    private void showPage(final TokenListener listener) {
        quitAuthActivity();
        final AuthThemeConfig t = theme;
        final Context c = t.contentView != null ? t.contentView.getContext() : context;
        FrameLayout root = new FrameLayout(c);
        if (t.contentView != null) {
            root.addView(t.contentView);
        }
        TextView number = new TextView(c);
        number.setText(mask(phone));
        number.setTextSize(t.numberSize);
        number.setTextColor(t.numberColor);
        root.addView(number, place(c, WRAP, WRAP, Gravity.TOP, t.numberOffsetY));

        Button login = new Button(c);
        login.setTag("cmcc_login");
        login.setText(t.loginText);
        login.setTextColor(t.loginTextColor);
        login.setTextSize(t.loginTextSize);
        login.setBackgroundResource(drawable(c, t.loginImage));
        root.addView(login, place(c, dp(c, t.loginWidth), dp(c, t.loginHeight), Gravity.TOP, t.loginOffsetY));

        LinearLayout privacy = new LinearLayout(c);
        final CheckBox box = new CheckBox(c);
        box.setTag("cmcc_privacy");
        CompoundButton.OnCheckedChangeListener paint = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                button.setButtonDrawable(drawable(c, checked ? t.checkedImage : t.uncheckedImage));
            }
        };
        box.setChecked(t.privacyChecked);
        box.setOnCheckedChangeListener(paint);
        paint.onCheckedChanged(box, box.isChecked());
        TextView text = new TextView(c);
        text.setText(t.privacyText);
        text.setTextSize(t.privacyTextSize);
        text.setTextColor(t.privacyTextColor);
        privacy.addView(box);
        privacy.addView(text);
        root.addView(privacy, place(c, ViewGroup.LayoutParams.MATCH_PARENT, WRAP, Gravity.BOTTOM, t.privacyOffsetY_B));

        login.setOnClickListener(v -> {
            if (!box.isChecked()) {
                Toast.makeText(c, "请先勾选同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject answer = result("103000", "成功", "token", token());
            if (t.loginClickListener != null) {
                t.loginClickListener.onLoginClickStart(c, new JSONObject());
                t.loginClickListener.onLoginClickComplete(c, answer);
            }
            listener.onGetTokenComplete(0, answer);
        });

        page = new Dialog(c, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        page.setContentView(root);
        page.setOnCancelListener(d -> listener.onGetTokenComplete(0, result("200020", "用户取消登录", null, null)));
        page.show();
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", result("200087", "授权页成功调起", null, null));
        }
    }

    private String token() {
        return "mobile-" + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String mask(String number) {
        return number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
    }

    private static JSONObject result(String code, String desc, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("resultCode", code);
        map.put("resultDesc", desc);
        if (key != null) {
            map.put(key, value);
        }
        return new JSONObject(map);
    }

    private static void reply(final TokenListener listener, final JSONObject answer) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(0, answer));
    }

    private static FrameLayout.LayoutParams place(Context c, int width, int height, int vertical, int offsetDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, vertical | Gravity.CENTER_HORIZONTAL);
        params.topMargin = params.bottomMargin = dp(c, offsetDp);
        return params;
    }

    private static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int drawable(Context c, String name) {
        return name == null ? 0 : c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }
}
