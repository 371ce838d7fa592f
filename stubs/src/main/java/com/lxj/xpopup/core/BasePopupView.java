// Replacement of XPopup's BasePopupView, written for this project: the subclass layout is inflated into this view, which is shown in an android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnTouchOutside = true, dismissOnBackPressed = true;
    private final int gravity;
    private Dialog dialog;

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER);
    }

    BasePopupView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            inflate(getContext(), getImplLayoutId(), this);
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCancelable(dismissOnBackPressed);
            // Outside-tap dismissal is turned on only together with back dismissal, since
            // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable; XPopup
            // treats the two options separately.
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside && dismissOnBackPressed);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(gravity);
            window.setLayout(gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            onCreate();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
