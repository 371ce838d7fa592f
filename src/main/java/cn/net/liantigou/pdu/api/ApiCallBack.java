package cn.net.liantigou.pdu.api;

/**
 * Result of a server call: the whole reply text, and whether it carried data-pool changes.
 */
public interface ApiCallBack {
    /**
     * Both callbacks run on the main thread. failedResult is a message to show, not reply text.
     */
    void onError(String failedResult);

    void onResponse(String successResult, boolean dpIsUpdated);
}
