// Plain stand-in for the China Telecom account SDK (a carrier sign-in service that cannot run here):
// it answers from the device itself. A China Telecom SIM (46003/46005/46011) with a line number gives
// {"result":0,"data":{"accessCode":"telecom-" + Base64 of the number,"number":masked}}; otherwise
// result 80005 (no such SIM or number) or -1 (init not called). No call leaves the device.
// The auth page is a Dialog of the app's layout: back answers 80200, the other-way view 80201, login
// with the box unchecked opens the app's privacy dialog (confirm checks the box and logs in).
package cn.com.chinatelecom.account.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CtAuth {
    private static final CtAuth ctAuth = new CtAuth();
    private Context context;
    private Dialog page;

    public static CtAuth getInstance() {
        return ctAuth;
    }

    /**
     * appId and appSecret are ignored in this stub, whereas the China Telecom SDK uses them to
     * identify the app to the carrier; only the application context is kept.
     */
    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
    }

    /**
     * ctSetting is ignored here, whereas the China Telecom SDK takes its request timeouts from it.
     */
    public void requestPreLogin(Object ctSetting, final ResultListener listener) {
        final String answer = context == null ? reply(-1, "未初始化", null) : answer(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(answer));
    }

    public void openAuthActivity(final Context context, final AuthPageConfig pageConfig, final AuthViewConfig viewConfig,
                                 final ResultListener listener) {
        final String phone = phone(context);
        if (phone == null) {
            listener.onResult(answer(context));
            return;
        }
        finishAuthActivity();
        final View root = LayoutInflater.from(context).inflate(pageConfig.layoutId, null);
        viewConfig.apply(root, mask(phone));
        final CheckBox box = root.findViewById(pageConfig.checkBoxId);
        root.findViewById(pageConfig.goBackId).setOnClickListener(v -> listener.onResult(reply(80200, "用户关闭登录页", null)));
        root.findViewById(pageConfig.otherLoginId).setOnClickListener(v -> {
            finishAuthActivity();
            listener.onResult(reply(80201, "用户切换其他登录方式", null));
        });
        root.findViewById(pageConfig.loginBtnId).setOnClickListener(v -> {
            if (box.isChecked()) {
                listener.onResult(answer(context));
            } else {
                confirmPrivacy(context, pageConfig, viewConfig, box, v);
            }
        });
        page = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        page.setContentView(root);
        page.setOnCancelListener(d -> listener.onResult(reply(80200, "用户关闭登录页", null)));
        page.show();
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static void confirmPrivacy(Context context, AuthPageConfig pageConfig, AuthViewConfig viewConfig,
                                       final CheckBox box, final View loginButton) {
        final Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(pageConfig.privacyDialogLayoutId, null);
        viewConfig.applyDialog(root);
        root.findViewById(pageConfig.dialogCancelId).setOnClickListener(v -> dialog.dismiss());
        root.findViewById(pageConfig.dialogConfirmId).setOnClickListener(v -> {
            dialog.dismiss();
            box.setChecked(true);
            loginButton.performClick();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private static String answer(Context context) {
        String phone = phone(context);
        return phone == null ? reply(80005, "非电信号码或无SIM卡", null) : reply(0, "成功", phone);
    }

    private static String phone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String operator = manager.getSimOperator();
            String number = manager.getLine1Number();
            boolean telecom = "46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator);
            return telecom && !TextUtils.isEmpty(number) ? number : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String number) {
        return number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
    }

    private static String reply(int result, String msg, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("msg", msg);
        if (phone != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("accessCode", "telecom-" + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            data.put("number", mask(phone));
            data.put("operatorType", "CT");
            map.put("data", new JSONObject(data));
        }
        return new JSONObject(map).toString();
    }
}
