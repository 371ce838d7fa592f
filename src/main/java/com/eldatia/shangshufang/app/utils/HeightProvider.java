/*
 * Watches the decor view's layouts and tells a listener each time the gap between the visible
 * frame and the window's bottom changes.
 */
package com.eldatia.shangshufang.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Reports the soft keyboard's height: how far the window's visible frame ends above the window's bottom. */
public class HeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private HeightListener listener;
    private int height;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public HeightProvider(Activity activity) {
        root = activity.getWindow().getDecorView();
    }

    /**
     * Must be called before any height is reported; it returns this so it can be chained after the
     * constructor.
     */
    public HeightProvider init() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public void setHeightListener(HeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int h = Math.max(0, root.getHeight() - frame.bottom);
        // The stored height changes only while a listener is set, so a change seen earlier is
        // reported once a listener is added.
        if (h != height && listener != null) {
            height = h;
            listener.onHeightChanged(h);
        }
    }
}
