// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// one result of the auth page: code 0 success, else failure; status is the detailed code.
package com.sdk.base.framework.bean;

public class OauthResultMode {
    private final int code;
    private final String msg;
    private final int status;
    private final Object object;

    public OauthResultMode(int code, String msg, int status, Object object) {
        this.code = code;
        this.msg = msg;
        this.status = status;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public Object getObject() {
        return object;
    }
}
