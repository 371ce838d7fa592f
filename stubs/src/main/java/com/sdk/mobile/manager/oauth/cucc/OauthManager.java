// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the access code comes from the device itself. A China Unicom SIM (46001/46006/46009) with a line
// number succeeds (code 0) with {"accessCode":"unicom-" + Base64 of the number,"fakeMobile":masked};
// otherwise onFailed with code 1 and status 101001. No call leaves the device.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.sdk.base.api.CallBack;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OauthManager {
    private static final OauthManager oauthManager = new OauthManager();
    private Context context;

    public static OauthManager getInstance(Context context) {
        oauthManager.context = context.getApplicationContext();
        return oauthManager;
    }

    public void getAuthoriseCode(int timeout, final CallBack<Object> callBack) {
        final String phone = phone();
        Handler main = new Handler(Looper.getMainLooper());
        if (phone == null) {
            main.post(() -> callBack.onFailed(1, 101001, "非联通号码或无SIM卡", ""));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("accessCode", "unicom-" + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        map.put("fakeMobile", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        final JSONObject response = new JSONObject(map);
        main.post(() -> callBack.onSuccess(0, "成功", 0, response, response.toString()));
    }

    private String phone() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String operator = manager.getSimOperator();
            String number = manager.getLine1Number();
            boolean unicom = "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
            return unicom && !TextUtils.isEmpty(number) ? number : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
