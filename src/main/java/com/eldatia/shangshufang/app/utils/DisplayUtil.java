/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.eldatia.shangshufang.app.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
