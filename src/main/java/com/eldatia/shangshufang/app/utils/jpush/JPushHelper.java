package com.eldatia.shangshufang.app.utils.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Push registration through the JPush SDK.
 */
public class JPushHelper {
    private final Context context;

    private JPushHelper(Context context) {
        // Keeps the application context so no activity is held.
        this.context = context.getApplicationContext();
    }

    public static JPushHelper getInstance(Context context) {
        return new JPushHelper(context);
    }

    public void initJpush() {
        JPushInterface.init(context);
    }

    /** Binds this device to the user's alias and tags ("" clears the alias). */
    public void setAlias(String alias, Set<String> tags) {
        JPushInterface.setAlias(context, alias);
        JPushInterface.setTags(context, tags);
    }
}
