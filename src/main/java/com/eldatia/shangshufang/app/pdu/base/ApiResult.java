package com.eldatia.shangshufang.app.pdu.base;

/**
 * A server call's success: the whole reply JSON text, never null. Failures are shown by doApi.
 */
public interface ApiResult {
    /**
     * Called on the main thread, after any dp in the reply has been merged.
     */
    void onSuccess(String response);
}
