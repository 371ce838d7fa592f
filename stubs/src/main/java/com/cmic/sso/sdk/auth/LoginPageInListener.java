// Plain stand-in for the China Mobile one-click login SDK (a carrier sign-in service that cannot run here):
// told when the auth page is shown (code "200087").
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject jsonObject);
}
