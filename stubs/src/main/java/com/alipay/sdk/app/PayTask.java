// Plain stand-in for Alipay's PayTask (a billing service that cannot run here): every payment answers
// resultStatus 6001 (not paid), unless a test has called setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the payments that follow. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * Ignores orderInfo, whereas the real payV2 opens Alipay's checkout.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        return result;
    }
}
