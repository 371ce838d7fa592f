// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the login button of the auth page (sizes and offset in px; backgrounds for the checked and
// unchecked privacy box).
package com.sdk.mobile.manager.login.views;

public class LoginButton {
    public String text;
    public int checkedDrawable;
    public int uncheckedDrawable;
    public int width;
    public int height;
    public int offsetY;

    public void setText(String text) {
        this.text = text;
    }

    public void setProtocolCheckRes(int drawable) {
        checkedDrawable = drawable;
    }

    public void setProtocolUnCheckRes(int drawable) {
        uncheckedDrawable = drawable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
