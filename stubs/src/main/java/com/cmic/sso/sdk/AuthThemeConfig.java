// Plain stand-in for the China Mobile one-click login SDK (a carrier sign-in service that cannot run here):
// the look of the auth page. The stand-in draws the app's content view, the masked number, the login
// button and the privacy row; offsets and margins it does not lay out are accepted and ignored.
package com.cmic.sso.sdk;

import android.graphics.Color;
import android.view.View;

import com.cmic.sso.sdk.auth.LoginClickListener;

public class AuthThemeConfig {
    public View contentView;
    public int numberSize = 18;
    public int numberColor = Color.BLACK;
    public int numberOffsetY = 280;
    public String loginText = "本机号码一键登录";
    public int loginTextColor = Color.WHITE;
    public int loginTextSize = 15;
    public String loginImage;
    public int loginOffsetY = 380;
    public int loginWidth = 300;
    public int loginHeight = 45;
    public LoginClickListener loginClickListener;
    public String checkedImage;
    public String uncheckedImage;
    public boolean privacyChecked;
    public String privacyText = "";
    public int privacyTextSize = 12;
    public int privacyTextColor = Color.GRAY;
    public int privacyOffsetY_B = 45;

    public static class Builder {
        private final AuthThemeConfig c = new AuthThemeConfig();

        /**
         * In this stub the status bar colour and text shade are dropped, whereas the China Mobile
         * SDK applies them to its auth page.
         */
        public Builder setStatusBar(int color, boolean lightText) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            c.contentView = view;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numberOffsetY = offsetY;
            return this;
        }

        /**
         * Name of a drawable of the app.
         */
        public Builder setLogBtnImgPath(String name) {
            c.loginImage = name;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size) {
            c.loginText = text;
            c.loginTextColor = color;
            c.loginTextSize = size;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.loginOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtn(int widthDp, int heightDp) {
            c.loginWidth = widthDp;
            c.loginHeight = heightDp;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            c.loginClickListener = listener;
            return this;
        }

        public Builder setCheckedImgPath(String name) {
            c.checkedImage = name;
            return this;
        }

        public Builder setUncheckedImgPath(String name) {
            c.uncheckedImage = name;
            return this;
        }

        /**
         * The width and height are ignored here, so the check box keeps its drawable's own size;
         * the SDK sizes the box to them.
         */
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            c.checkedImage = checked;
            c.uncheckedImage = unchecked;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyChecked = checked;
            return this;
        }

        /**
         * "$$" marks where the carrier's clause goes; the stand-in keeps the text between the marks.
         */
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2) {
            c.privacyText = text.replace("$$", "");
            return this;
        }

        /**
         * Only the size and colour are kept here; the SDK also applies the clause colour and the
         * centring to the privacy row.
         */
        public Builder setPrivacyText(int size, int color, int clauseColor, boolean center) {
            c.privacyTextSize = size;
            c.privacyTextColor = color;
            return this;
        }

        public Builder setClauseColor(int color, int clauseColor) {
            c.privacyTextColor = color;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            c.privacyOffsetY_B = offsetY;
            return this;
        }

        public AuthThemeConfig build() {
            return c;
        }
    }
}
