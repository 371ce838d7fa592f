package com.eldatia.shangshufang.app.utils;

import android.widget.TextView;

/**
 * Small view helpers.
 */
public class HUtil {
    /** The view's text, "" when it has none. */
    public static String ValueOf(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
