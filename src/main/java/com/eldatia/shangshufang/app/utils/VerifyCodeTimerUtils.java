/*
 * Counts down 60 seconds in one-second ticks, updating a button's text, colour and enabled state
 * on each tick and restoring them at the end.
 */
package com.eldatia.shangshufang.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 s countdown on a send-code button: disabled showing "N秒后重发", then enabled again.
 */
public class VerifyCodeTimerUtils extends CountDownTimer {
    private final TextView button;
    /**
     * Both colours stay 0 until setColor is called.
     */
    private int countingColor, normalColor;

    public VerifyCodeTimerUtils(TextView button) {
        super(60000, 1000);
        this.button = button;
    }

    public VerifyCodeTimerUtils setColor(int countingColor, int normalColor) {
        this.countingColor = countingColor;
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setTextColor(countingColor);
        // Rounds up: 59001 ms left gives (59001+999)/1000 = 60, and 1 ms gives 1, so 0 is never
        // shown.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setTextColor(normalColor);
        button.setEnabled(true);
    }
}
