// Plain stand-in for the China Telecom account SDK (a carrier sign-in service that cannot run here):
// the look of the auth page and the privacy dialog, applied to the app's views by id. Offsets and
// the protocol links are accepted and ignored (the stand-in lays out nothing and opens no web pages).
package cn.com.chinatelecom.account.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AuthViewConfig {
    private int navId, navColor, goBackId, goBackImg, titleId, titleColor, titleSize;
    private String title;
    private int logoId, logoImg, logoWidth, logoHeight;
    private boolean logoHidden;
    private int numberId, numberColor, numberSize;
    private int loginId, loginBg, loginWidth, loginHeight, loginTextId, loginTextColor, loginTextSize;
    private String loginText;
    private int loadingId, loadingImg;
    private int otherId, otherColor, otherSize;
    private String otherText;
    private boolean otherHidden;
    private int checkBoxId, checkBoxImg;
    private boolean checked;
    private int privacyId, privacyColor, privacySize;
    private String privacyText;
    private int dialogId, dialogBg, dialogTextId, dialogTextColor, dialogTextSize;
    private String dialogText;

    void apply(View root, String maskedNumber) {
        root.findViewById(navId).setBackgroundColor(navColor);
        ((ImageView) root.findViewById(goBackId)).setImageResource(goBackImg);
        text(root, titleId, title, titleColor, titleSize);
        ImageView logo = root.findViewById(logoId);
        logo.setImageResource(logoImg);
        size(logo, logoWidth, logoHeight);
        logo.setVisibility(logoHidden ? View.GONE : View.VISIBLE);
        text(root, numberId, maskedNumber, numberColor, numberSize);
        View login = root.findViewById(loginId);
        login.setBackgroundResource(loginBg);
        size(login, loginWidth, loginHeight);
        text(root, loginTextId, loginText, loginTextColor, loginTextSize);
        ((ImageView) root.findViewById(loadingId)).setImageResource(loadingImg);
        text(root, otherId, otherText, otherColor, otherSize).setVisibility(otherHidden ? View.GONE : View.VISIBLE);
        CheckBox box = root.findViewById(checkBoxId);
        box.setButtonDrawable(checkBoxImg);
        box.setChecked(checked);
        text(root, privacyId, privacyText, privacyColor, privacySize);
    }

    void applyDialog(View root) {
        root.findViewById(dialogId).setBackgroundResource(dialogBg);
        text(root, dialogTextId, dialogText, dialogTextColor, dialogTextSize);
    }

    private static TextView text(View root, int id, String text, int color, int size) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        return view;
    }

    private static void size(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    public static class Builder {
        private final AuthViewConfig c = new AuthViewConfig();

        public Builder setNavParentView(int id, int color) {
            c.navId = id;
            c.navColor = color;
            return this;
        }

        public Builder setNavGoBackView(int id, int drawable) {
            c.goBackId = id;
            c.goBackImg = drawable;
            return this;
        }

        public Builder setNavTitleView(int id, String text, int color, int size) {
            c.titleId = id;
            c.title = text;
            c.titleColor = color;
            c.titleSize = size;
            return this;
        }

        public Builder setLogoView(int id, int drawable, int width, int height, boolean hidden, int offsetY) {
            c.logoId = id;
            c.logoImg = drawable;
            c.logoWidth = width;
            c.logoHeight = height;
            c.logoHidden = hidden;
            return this;
        }

        public Builder setDesinNumberView(int id, int color, int size, int offsetY) {
            c.numberId = id;
            c.numberColor = color;
            c.numberSize = size;
            return this;
        }

        public Builder setBrandView(int id, int offsetY) {
            return this;
        }

        public Builder setLoginParentView(int id, int color, int drawable, int width, int height, int offsetY) {
            c.loginId = id;
            c.loginBg = drawable;
            c.loginWidth = width;
            c.loginHeight = height;
            return this;
        }

        public Builder setLoginBtnView(int id, String text, int color, int size) {
            c.loginTextId = id;
            c.loginText = text;
            c.loginTextColor = color;
            c.loginTextSize = size;
            return this;
        }

        public Builder setLoginLoadingView(int id, int drawable) {
            c.loadingId = id;
            c.loadingImg = drawable;
            return this;
        }

        public Builder setOtherLoginView(int id, int offsetY, String text, int color, int size, boolean hidden) {
            c.otherId = id;
            c.otherText = text;
            c.otherColor = color;
            c.otherSize = size;
            c.otherHidden = hidden;
            return this;
        }

        public Builder setPrivacyParentView(int id, int offsetY) {
            return this;
        }

        /**
         * state 0 starts checked, any other value unchecked.
         */
        public Builder setPrivacyCheckBox(int id, int drawable, int state) {
            c.checkBoxId = id;
            c.checkBoxImg = drawable;
            c.checked = state == 0;
            return this;
        }

        public Builder setPrivacyTextView(int id, String text, int color, int size) {
            c.privacyId = id;
            c.privacyText = text;
            c.privacyColor = color;
            c.privacySize = size;
            return this;
        }

        public Builder setCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setCustomPrivacyProtocolLink(int start, int end, int color, String url, String title) {
            return this;
        }

        public Builder setDialogView(int id, int drawable, int color, int size) {
            c.dialogId = id;
            c.dialogBg = drawable;
            return this;
        }

        public Builder setDialogPrivacyText(int id, String text, int color, int size) {
            c.dialogTextId = id;
            c.dialogText = text;
            c.dialogTextColor = color;
            c.dialogTextSize = size;
            return this;
        }

        public Builder setDialogCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setDialogCustomPrivacyProtocolLink(int start, int end, int color, String url, String title) {
            return this;
        }

        public Builder setPrivacyWebviewActivity(int navLayoutId, int titleId) {
            return this;
        }

        public AuthViewConfig build() {
            return c;
        }
    }
}
