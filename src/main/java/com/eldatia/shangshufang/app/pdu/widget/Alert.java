package com.eldatia.shangshufang.app.pdu.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.eldatia.shangshufang.app.pdu.utils.AtyManager;

/**
 * A message box on the current page; an empty message shows nothing.
 */
public class Alert {
    public static void open(String message) {
        Activity page = AtyManager.getInstance().current();
        // With no page to attach to, or nothing to say, no dialog opens.
        if (page == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The button has no listener, so it only closes the box.
        new AlertDialog.Builder(page).setMessage(message).setPositiveButton("确定", null).show();
    }
}
