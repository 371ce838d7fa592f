/*
 * Base for simple pages built on one shared layout: subclasses set the title, append text rows and
 * configure the single action button. Pool data is ignored; every data construction, the load
 * page's retry included, calls reload with an empty option string.
 */
package com.eldatia.shangshufang.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.utils.theme.Theme;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * A plain page (layout activity_plain): a title, rows of text and one action button. By default it
 * shows what reload() fetches from the server.
 */
public abstract class PlainActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void onConstructUnitData(boolean isServer, String unitData) {
        reload("");
    }

    protected void setTitleText(String title) {
        ((CommonTitleBar) findViewById(R.id.titleBar)).getCenterTextView().setText(title);
    }

    protected LinearLayout rows() {
        return findViewById(R.id.ll_content);
    }

    /**
     * Each call appends a row; nothing here clears ll_content, so rows build up across calls.
     */
    protected TextView row(CharSequence text) {
        TextView row = new TextView(this);
        row.setText(text);
        // Padding values are pixels, not dp.
        row.setPadding(0, 12, 0, 12);
        rows().addView(row);
        return row;
    }

    /**
     * The one button is reused: each call replaces its text, colors and click listener.
     */
    protected SuperButton action(String text, View.OnClickListener listener) {
        SuperButton button = findViewById(R.id.btn_action);
        button.setText(text);
        button.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorDisableColor(Theme.instance().color(R.color.placeholder)).setUseShape();
        button.setOnClickListener(listener);
        return button;
    }
}
