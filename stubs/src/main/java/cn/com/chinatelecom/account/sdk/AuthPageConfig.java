// Plain stand-in for the China Telecom account SDK (a carrier sign-in service that cannot run here):
// the app's layouts for the auth page and the privacy dialog, and the ids of the views the page
// acts on. The stand-in opens no web pages, so the web view settings are accepted and ignored.
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {
    int layoutId;
    int goBackId;
    int loginBtnId;
    int otherLoginId;
    int checkBoxId;
    int privacyDialogLayoutId;
    int dialogCancelId;
    int dialogConfirmId;

    public static class Builder {
        private final AuthPageConfig c = new AuthPageConfig();

        public Builder setAuthActivityLayoutId(int layoutId) {
            c.layoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int goBackId, int phoneNumberId, int brandId, int loginBtnId, int loginLoadingId,
                                              int loginTextId, int otherLoginId, int privacyCheckBoxId, int privacyTextId) {
            c.goBackId = goBackId;
            c.loginBtnId = loginBtnId;
            c.otherLoginId = otherLoginId;
            c.checkBoxId = privacyCheckBoxId;
            return this;
        }

        public Builder setPrivacyDialogLayoutId(int layoutId) {
            c.privacyDialogLayoutId = layoutId;
            return this;
        }

        public Builder setPrivacyDialogViewIds(int privacyTextId, int cancelId, int confirmId) {
            c.dialogCancelId = cancelId;
            c.dialogConfirmId = confirmId;
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setWebviewActivityViewIds(int goBackId, int progressBarId, int webViewId) {
            return this;
        }

        public AuthPageConfig build() {
            return c;
        }
    }
}
