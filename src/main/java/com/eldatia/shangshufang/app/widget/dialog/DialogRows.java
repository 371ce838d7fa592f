/*
 * Static helpers shared by the list dialogs: title fills tv_title and add appends a new Button to
 * ll_items. Each popup passed in must therefore use a layout that has both ids.
 */
package com.eldatia.shangshufang.app.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldatia.shangshufang.app.R;

/**
 * The list dialogs (layout dialog_list): a title and rows of buttons added in code.
 */
public final class DialogRows {
    public static void title(View popup, CharSequence text) {
        ((TextView) popup.findViewById(R.id.tv_title)).setText(text);
    }

    /**
     * Returns the button so callers can attach a listener later or change the row. A null listener
     * leaves the row without a click handler.
     */
    public static Button add(View popup, CharSequence text, View.OnClickListener listener) {
        Button b = new Button(popup.getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        ((LinearLayout) popup.findViewById(R.id.ll_items)).addView(b);
        return b;
    }
}
