// Plain stand-in for the China Mobile one-click login SDK (a carrier sign-in service that cannot run here):
// the result of a pre-login, login or number check, in the SDK's JSON (resultCode, resultDesc, ...).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jsonObject);
}
