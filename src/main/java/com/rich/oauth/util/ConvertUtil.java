/*
 * Converts between pixels and dp using the display density, and reads the screen width in pixels.
 */
package com.rich.oauth.util;

import android.app.Activity;
import android.content.Context;

/**
 * 尺寸换算
 */
public class ConvertUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results. For example, 45 dp at density
        // 1.5 gives 67.5 + 0.5 = 68.0, which is stored as 68.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
