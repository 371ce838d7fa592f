/*
 * Sets a view's layout height to the platform's status bar height.
 */
package com.eldatia.shangshufang.app.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a placeholder view to the status bar's height.
 */
public class StatusBarHelper {
    public static void setStatusBarViewHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height is zero when the platform has no status_bar_height; the view must already
        // have layout params.
        params.height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }
}
