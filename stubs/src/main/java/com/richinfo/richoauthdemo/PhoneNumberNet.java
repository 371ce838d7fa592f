// Plain stand-in for the client of Tencent's number-validation service (a carrier sign-in service that
// cannot run here): nothing is sent. A carrier token of the stand-in SDKs is "<carrier>-" + Base64 of
// the line number, so the number is decoded from the token when its carrier matches and a signature is
// given. Like the real client it works on a worker thread: success is delivered on the main thread,
// failure from the worker thread.
package com.richinfo.richoauthdemo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PhoneNumberNet {
    private final Activity activity;
    private OnPhoneNumberListener listener;

    public PhoneNumberNet(Activity activity) {
        this.activity = activity;
    }

    public void setOnPhoneNumberListener(OnPhoneNumberListener listener) {
        this.listener = listener;
    }

    public void getPhoneNumber(String url, final String token, final String carrier, String appId, final String sig,
                               String random, long time) {
        new Thread(() -> {
            String phone = decode(token, carrier, sig);
            if (phone == null) {
                listener.onPhoneNumberFailure("token无效");
            } else {
                activity.runOnUiThread(() -> listener.onPhoneNumberSuccess(phone));
            }
        }).start();
    }

    private static String decode(String token, String carrier, String sig) {
        String prefix = carrier + "-";
        if (token == null || !token.startsWith(prefix) || TextUtils.isEmpty(sig)) {
            return null;
        }
        try {
            String number = new String(Base64.decode(token.substring(prefix.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
            // a line number may carry the country code; the service answers the 11-digit number
            number = number.replaceFirst("^\\+?86(?=\\d{11}$)", "");
            return number.matches("\\d{5,}") ? number : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public interface OnPhoneNumberListener {
        void onPhoneNumberSuccess(String phone);

        void onPhoneNumberFailure(String msg);
    }
}
