// Plain stand-in for the China Mobile one-click login SDK (a carrier sign-in service that cannot run here):
// told before and after the login button of the auth page fetches the token.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
