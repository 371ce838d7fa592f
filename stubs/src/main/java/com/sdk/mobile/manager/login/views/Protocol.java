// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the privacy line of the auth page; the app's protocol is shown in textColor, the rest in
// otherTextColor. The offset, id and link are accepted and not used (the stand-in opens no web pages).
package com.sdk.mobile.manager.login.views;

public class Protocol {
    public int textColor;
    public int otherTextColor;
    public int textSize = 12;
    public String customProtocol1Text = "";

    public void setOffsetY(int offsetY) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setOtherTextColor(int color) {
        otherTextColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setCustomProtocol1_id(String id) {
    }

    public void setCustomProtocol1_text(String text) {
        customProtocol1Text = text;
    }

    public void setCustomProtocol1_Link(String link) {
    }
}
