// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the app's handle on the open auth page.
package com.sdk.mobile.handler;

import android.app.Dialog;

public class UiHandler {
    private final Dialog page;
    private final Runnable stopLoading;

    public UiHandler(Dialog page, Runnable stopLoading) {
        this.page = page;
        this.stopLoading = stopLoading;
    }

    /**
     * Ends the loading state of the login button.
     */
    public void disMiss() {
        stopLoading.run();
    }

    public void finish() {
        page.dismiss();
    }
}
