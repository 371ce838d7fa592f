/*
 * Result hooks that match LoginListener's seven methods one for one, with each result tagged by
 * the same cType numbering.
 */
package com.rich.oauth.callback;

/**
 * 运营商模型的结果回调；cType: 1 电信, 2 移动, 3 联通
 */
public interface ModelCallback {
    void onPreLoginSuccessResult(String info, int cType);

    void onPreLoginFailuresResult(String error, int cType);

    void onSuccessResult(String info, int cType);

    void onFailureResult(String error, int cType);

    void onOtherLoginWayResult(int cType);

    void onGetAccessCodeSuccessResult(String accessCode, int cType);

    void onGetAccessCodeFailureResult(String error, int cType);
}
