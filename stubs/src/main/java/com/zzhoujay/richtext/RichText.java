// Replacement of RichText's setup call, written for this project: creates the cache folder rich text images go to.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {
    private static File cacheDir;

    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        cacheDir = dir;
    }
}
