// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the result of a pre-login or access-code request; code 0 is success.
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int code, String msg, int status, T response, String seq);

    void onFailed(int code, int status, String msg, String seq);
}
