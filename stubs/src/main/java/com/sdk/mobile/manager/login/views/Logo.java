// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the logo of the auth page (sizes and offset in px).
package com.sdk.mobile.manager.login.views;

public class Logo {
    public final int drawable;
    public final int width;
    public final int height;
    public final boolean show;
    public final int offsetY;

    public Logo(int drawable, int width, int height, boolean show, int offsetY) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        this.show = show;
        this.offsetY = offsetY;
    }
}
