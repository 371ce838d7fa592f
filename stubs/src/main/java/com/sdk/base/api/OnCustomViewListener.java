// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// a tap on a view of the auth page the app asked to handle (the other-way view).
package com.sdk.base.api;

import android.view.View;

import com.sdk.mobile.handler.UiHandler;

public interface OnCustomViewListener {
    void onClick(View view, UiHandler uiHandler);
}
