/*
 * Shows a translucent cover with a centred spinner over the activity's content view, and removes
 * it again. start adds the cover only when none is showing, so repeated calls never stack a second
 * one. finish detaches the cover from whatever parent holds it and clears the field, after which
 * start can add a fresh one.
 */
package com.eldatia.shangshufang.app.pdu.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A modal loading indicator: a spinner over the page's content that swallows touches.
 */
public class Loading {
    private final Activity activity;
    private FrameLayout cover;

    public Loading(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (cover != null || content == null) {
            return;
        }
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.parseColor("#33000000"));
        // Clickable, so touches on the cover stop here and never reach the page beneath.
        cover.setClickable(true);
        cover.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(cover, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void finish() {
        if (cover != null) {
            if (cover.getParent() != null) {
                ((ViewGroup) cover.getParent()).removeView(cover);
            }
            cover = null;
        }
    }
}
