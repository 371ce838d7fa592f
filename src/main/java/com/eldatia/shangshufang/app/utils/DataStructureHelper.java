package com.eldatia.shangshufang.app.utils;

import android.content.Context;

import cn.net.liantigou.pdu.api.Api;

/** Builds what pages show or run from server data. */
public class DataStructureHelper {
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context;
    }

    public static DataStructureHelper getInstance(Context context) {
        return new DataStructureHelper(context);
    }

    /** Opens the news item's page on the server in the web unit. */
    public String buildNewsDetailCmd(String newsId) {
        return "openUnit://webview?url=" + Api.server(context) + "page/news" + newsId;
    }
}
