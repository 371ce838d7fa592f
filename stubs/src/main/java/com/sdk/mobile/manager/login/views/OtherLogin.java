// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the "other way" link of the auth page. The style flag is accepted and not used.
package com.sdk.mobile.manager.login.views;

public class OtherLogin {
    public final String text;
    public final int textColor;
    public final boolean show;

    public OtherLogin(String text, int textColor, boolean styleFlag, boolean show, int offsetY) {
        this.text = text;
        this.textColor = textColor;
        this.show = show;
    }
}
