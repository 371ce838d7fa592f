/*
 * Runs a one-second loop that posts itself and rewrites the text with the days, hours, minutes and
 * seconds left before the end time. When no time remains, it clears the text and calls onTimeEnd.
 */
package com.eldatia.shangshufang.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/** Shows the time left until an end time, each second, and reports start and end. */
public class TimeRunTextView extends AppCompatTextView {
    /**
     * One Runnable instance is used, so the removeCallbacks call in cancle finds the posted tick.
     */
    private final Runnable tick = this::tick;
    private OnTimeViewListener listener;
    private long end;

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeViewListener(OnTimeViewListener listener) {
        this.listener = listener;
    }

    /** end: milliseconds since 1970. */
    public void start(long end) {
        // Cancels first, so a restart never leaves two loops posting.
        cancle();
        this.end = end;
        if (listener != null) listener.onTimeStart();
        tick();
    }

    public void cancle() {
        removeCallbacks(tick);
    }

    private void tick() {
        long left = (end - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            setText("");
            if (listener != null) listener.onTimeEnd();
            return;
        }
        // 90061 s left shows 1天01:01:01: 90061/86400 = 1, 90061/3600 % 24 = 1, 90061/60 % 60 = 1
        // and 90061 % 60 = 1.
        setText(String.format(Locale.ROOT, "距结束 %d天%02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
        postDelayed(tick, 1000);
    }

    public interface OnTimeViewListener {
        void onTimeStart();

        void onTimeEnd();
    }
}
