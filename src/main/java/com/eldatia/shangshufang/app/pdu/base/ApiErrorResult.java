package com.eldatia.shangshufang.app.pdu.base;

/**
 * A server call whose caller handles the failure message itself.
 */
public abstract class ApiErrorResult implements ApiResult {
    /**
     * Called on the main thread in place of the default alert.
     */
    public abstract void onError(String message);
}
