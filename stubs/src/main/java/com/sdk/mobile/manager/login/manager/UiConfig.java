// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the look of the auth page. System-bar adaptation is accepted and not used.
package com.sdk.mobile.manager.login.manager;

import com.sdk.mobile.manager.login.views.LoginButton;
import com.sdk.mobile.manager.login.views.Logo;
import com.sdk.mobile.manager.login.views.NavigationBar;
import com.sdk.mobile.manager.login.views.OtherLogin;
import com.sdk.mobile.manager.login.views.Protocol;

public class UiConfig {
    public boolean showLoading;
    public String starMessage = "";
    public boolean showProtocolBox;
    public Logo logo;
    public int background;
    public NavigationBar navigationBar;
    public LoginButton loginButton = new LoginButton();
    public OtherLogin otherLogin;
    public Protocol protocol = new Protocol();

    public void setAdapterSystemBar(boolean adapt) {
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setStarMessage(String message) {
        starMessage = message;
    }

    public void setShowProtocolBox(boolean show) {
        showProtocolBox = show;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public void setBackground(int drawable) {
        background = drawable;
    }

    public void setNavigationBar(NavigationBar bar) {
        navigationBar = bar;
    }

    public void setLoginButton(LoginButton button) {
        loginButton = button;
    }

    public void setOtherLogin(OtherLogin otherLogin) {
        this.otherLogin = otherLogin;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
