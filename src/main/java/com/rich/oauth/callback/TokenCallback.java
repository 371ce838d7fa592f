package com.rich.oauth.callback;

/**
 * 登录结果；carrier 为 "telecom"、"mobile" 或 "unicom"，参数都不为 null
 */
public interface TokenCallback {
    /**
     * RichAuth closes the authorization page before it calls any of these.
     */
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String msg);

    void onOtherLoginWayResult();
}
