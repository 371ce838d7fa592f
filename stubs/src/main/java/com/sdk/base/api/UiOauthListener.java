// Plain stand-in for the China Unicom one-click login SDK (a carrier sign-in service that cannot run here):
// the result of the auth page.
package com.sdk.base.api;

import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;

public interface UiOauthListener {
    void onSuccess(OauthResultMode resultMode, UiHandler uiHandler);

    void onFailed(OauthResultMode resultMode, UiHandler uiHandler);
}
