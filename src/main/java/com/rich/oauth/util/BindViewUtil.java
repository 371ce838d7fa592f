/*
 * Resolves resources by name at run time in the app's own package, for layouts, view ids and
 * drawables. For example, getIdentifierLayout(ctx, "x") returns R.layout.x when that resource
 * exists.
 */
package com.rich.oauth.util;

import android.content.Context;

/**
 * 按名称查找应用包中的资源 id（找不到时为 0）
 */
public class BindViewUtil {

    public static int getIdentifierLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdentifierId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getIdentifierDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
