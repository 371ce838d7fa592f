/*
 * Callbacks that RichAuth implements so Presenter can report pre-login, login, other-way and
 * access-code results, each tagged with the carrier's cType.
 */
package com.rich.oauth.callback;

/**
 * Presenter 转发给上层的结果；cType: 1 电信, 2 移动, 3 联通
 */
public interface LoginListener {
    void onPreLoginSuccessListener(String info, int cType);

    void onPreLoginFailureListener(String error, int cType);

    void onLoginSuccessListener(String info, int cType);

    void onLoginFailureListener(String error, int cType);

    void onLoginOtherWayListener(int cType);

    void onAccesscodeSuccessListener(String accessCode, int cType);

    void onAccesscodeFailureListener(String error, int cType);
}
