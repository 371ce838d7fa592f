// Replacement of XPopup's entry point, written for this project: the builder passes the dismiss options to a custom popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private boolean touchOutside = true, backPressed = true;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            touchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            backPressed = dismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.dismissOnTouchOutside = touchOutside;
            popup.dismissOnBackPressed = backPressed;
            return popup;
        }
    }
}
