/*
 * Auth page options with defaults that need no setup, filled through the nested Builder and passed
 * to RichAuth.login. Every Builder setter writes straight into a single UIConfigBuild and returns
 * the Builder for chaining. build returns that same object, so setters called after build still
 * change the config already handed out. The fields have only getters, so the Builder is the one
 * way to change them.
 */
package com.rich.oauth.core;

import android.graphics.Color;

import com.rich.oauth.R;

/**
 * 授权页界面配置。默认值都可直接使用：模型不做检查就按资源 id 取图片。
 * switchIsHide 为 true 时显示"其他登录方式"（见 CmccLoginModel）。
 */
public class UIConfigBuild {
    /**
     * The drawable and mipmap fields hold resource ids, not images.
     */
    private int logo = R.mipmap.ic_launcher;
    private int rootBg = R.drawable.rich_oauth_root_bg;
    /**
     * Color fields are packed ARGB ints; for example, 0xFF333333 is fully opaque (alpha FF) grey.
     */
    private int navBgColor = Color.WHITE;
    private String navText = "登录";
    private int navBackImg = R.drawable.umcsdk_return_nowbg;
    private int navTextColor = 0xFF333333;
    private int loginBtnBg = R.drawable.selector_button_cucc;
    private String loginBtnText = "本机号码一键登录";
    /**
     * Width 300 and height 45 are in dp, as the setters state. A caller sizing views in pixels
     * must convert them, for example with ConvertUtil.dp2px.
     */
    private int loginButtonWidth = 300;
    private int loginButtonHight = 45;
    private int loginBtnTextColor = Color.WHITE;
    private String switchText = "其他方式登录";
    private int switchTextColor = 0xFF666666;
    private boolean switchIsHide = true;
    /**
     * Stays false until setProtocolSelected(true) is called.
     */
    private boolean protocolSeleted;
    /**
     * Name and URL are empty by default; setProtocol sets both together.
     */
    private String protocolName = "";
    private String protocolUrl = "";
    private int privacyColor = 0xFF0085D0;
    private int privacyOtherTextColor = 0xFF666666;

    public int getLogo() {
        return logo;
    }

    public int getRootBg() {
        return rootBg;
    }

    public int getNavBgColor() {
        return navBgColor;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavBackImg() {
        return navBackImg;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getLoginBtnBg() {
        return loginBtnBg;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getLoginButtonWidth() {
        return loginButtonWidth;
    }

    public int getLoginButtonHight() {
        return loginButtonHight;
    }

    public int getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public boolean isSwitchIsHide() {
        return switchIsHide;
    }

    public boolean isProtocolSeleted() {
        return protocolSeleted;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public int getPrivacyColor() {
        return privacyColor;
    }

    public int getPrivacyOtherTextColor() {
        return privacyOtherTextColor;
    }

    public static class Builder {
        /**
         * The single instance that every setter mutates and that build returns.
         */
        private final UIConfigBuild config = new UIConfigBuild();

        public Builder setOauthLogo(int logo) {
            config.logo = logo;
            return this;
        }

        public Builder setRootBg(int rootBg) {
            config.rootBg = rootBg;
            return this;
        }

        public Builder setNavBgColor(int color) {
            config.navBgColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setNavBack(int navBackImg) {
            config.navBackImg = navBackImg;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setLoginBtnBg(int loginBtnBg) {
            config.loginBtnBg = loginBtnBg;
            return this;
        }

        public Builder setLoginBtnText(String text) {
            config.loginBtnText = text;
            return this;
        }

        /**
         * 宽度（dp）
         */
        public Builder setLoginBtnWidth(int width) {
            config.loginButtonWidth = width;
            return this;
        }

        /**
         * 高度（dp）
         */
        public Builder setLoginBtnHight(int height) {
            config.loginButtonHight = height;
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            config.loginBtnTextColor = color;
            return this;
        }

        public Builder setSwitchText(String text) {
            config.switchText = text;
            return this;
        }

        public Builder setSwitchTextColor(int color) {
            config.switchTextColor = color;
            return this;
        }

        /**
         * Passing false turns the flag off, which by the class comment hides the other-login-way
         * switch.
         */
        public Builder setSwitchIsHide(boolean switchIsHide) {
            config.switchIsHide = switchIsHide;
            return this;
        }

        /**
         * Name and URL can only be set as a pair; null values are stored as given.
         */
        public Builder setProtocol(String name, String url) {
            config.protocolName = name;
            config.protocolUrl = url;
            return this;
        }

        public Builder setProtocolSelected(boolean selected) {
            config.protocolSeleted = selected;
            return this;
        }

        /**
         * Sets privacyColor and privacyOtherTextColor together; both are ARGB ints such as
         * 0xFF0085D0.
         */
        public Builder setPrivacyColor(int privacyColor, int otherTextColor) {
            config.privacyColor = privacyColor;
            config.privacyOtherTextColor = otherTextColor;
            return this;
        }

        /**
         * Returns the builder's own object rather than a copy, so repeated build calls on one
         * Builder yield the same config.
         */
        public UIConfigBuild build() {
            return config;
        }
    }
}
