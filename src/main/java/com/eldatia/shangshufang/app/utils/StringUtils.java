/*
 * Returns a copy of a string with one range of characters coloured through a span.
 */
package com.eldatia.shangshufang.app.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Text helpers. */
public class StringUtils {
    /** The text with [start, end) in color. */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString s = new SpannableString(text);
        // start and end must lie within the text, or setSpan throws IndexOutOfBoundsException.
        s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
