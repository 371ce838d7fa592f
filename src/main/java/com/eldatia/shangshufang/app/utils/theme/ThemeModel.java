package com.eldatia.shangshufang.app.utils.theme;

import android.content.Context;

import cn.net.liantigou.pdu.Pdu;

/**
 * Applies the synced theme of the pool (c.theme) to Theme.
 */
public class ThemeModel {
    public static void init(Context context) {
        // A null c.theme clears the overrides, back to resource colours.
        Theme.instance().apply(Pdu.dp.getJsonObject("c.theme"));
    }
}
