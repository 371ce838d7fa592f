// Replacement of tab_expand's BaseText, written for this project: tab titles become TextViews whose size and weight follow the selection.
package com.loper7.tab_expand.text;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class BaseText {
    private TabLayout tabLayout;
    private boolean selectBold, normalBold;
    private float selectSize = 14, normalSize = 14;

    public BaseText bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public BaseText setSelectTextBold(boolean bold) {
        selectBold = bold;
        return this;
    }

    public BaseText setNormalTextBold(boolean bold) {
        normalBold = bold;
        return this;
    }

    public BaseText setSelectTextSize(float sp) {
        selectSize = sp;
        return this;
    }

    public BaseText setNormalTextSize(float sp) {
        normalSize = sp;
        return this;
    }

    /** Styles the tabs present now; call after the tabs are created (e.g. after setupWithViewPager). */
    public void bind() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView text = new TextView(tabLayout.getContext());
            text.setId(android.R.id.text1); // TabLayout puts the tab title into this view
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTextColor(tabLayout.getTabTextColors());
            tab.setCustomView(text);
            style(tab, tab.isSelected());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                style(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                style(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void style(TabLayout.Tab tab, boolean selected) {
        if (!(tab.getCustomView() instanceof TextView)) return;
        TextView text = (TextView) tab.getCustomView();
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : normalSize);
        text.setTypeface(Typeface.defaultFromStyle((selected ? selectBold : normalBold) ? Typeface.BOLD : Typeface.NORMAL));
    }
}
