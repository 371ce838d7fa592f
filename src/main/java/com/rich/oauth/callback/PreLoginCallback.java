package com.rich.oauth.callback;

/**
 * 预登录结果；msg 为 JsonBuildUtil 的错误 JSON，不为 null
 */
public interface PreLoginCallback {
    /**
     * Carries no data: RichAuth drops the carrier info.
     */
    void onPreLoginSuccess();

    void onPreLoginFailure(String msg);
}
