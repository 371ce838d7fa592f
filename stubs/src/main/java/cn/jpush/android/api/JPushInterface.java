// Plain stand-in for the JPush SDK (a push service that cannot run here): keeps this device's
// registration, alias and tags in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean initialized;
    private static String alias = "";
    private static final Set<String> tags = new HashSet<>();

    /**
     * Only sets a flag, whereas the real init starts JPush's service.
     */
    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, String newAlias) {
        alias = newAlias;
    }

    public static void setTags(Context context, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }
}
