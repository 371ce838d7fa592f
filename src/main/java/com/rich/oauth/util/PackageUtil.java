/*
 * Returns the app's user-visible label from its ApplicationInfo as a String.
 */
package com.rich.oauth.util;

import android.content.Context;

/**
 * 应用信息
 */
public class PackageUtil {

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
