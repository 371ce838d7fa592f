// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the navigation bar of the auth page. The style flags are accepted and not used.
package com.sdk.mobile.manager.login.views;

public class NavigationBar {
    public final int bgColor;
    public final int backDrawable;
    public final int textSize;
    public final int textColor;
    public final String text;

    public NavigationBar(int bgColor, int backDrawable, int textSize, int textColor, String text, boolean... styleFlags) {
        this.bgColor = bgColor;
        this.backDrawable = backDrawable;
        this.textSize = textSize;
        this.textColor = textColor;
        this.text = text;
    }
}
