// Replacement of tab_expand's LinearIndicator, written for this project: a rounded bar of fixed width and height, centred under the selected tab.
package com.loper7.tab_expand.indicator;

import android.graphics.drawable.GradientDrawable;

import com.google.android.material.tabs.TabLayout;

public class LinearIndicator {
    private TabLayout tabLayout;
    private int width, height;

    public LinearIndicator bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public LinearIndicator setWidth(int width) {
        this.width = width;
        return this;
    }

    public LinearIndicator setHeight(int height) {
        this.height = height;
        return this;
    }

    /** TabLayout sets the bounds to the selected tab and tints the bar with its indicator colour. */
    public void bind() {
        GradientDrawable bar = new GradientDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int center = (left + right) / 2;
                if (width > 0) super.setBounds(center - width / 2, top, center + width / 2, bottom);
                else super.setBounds(left, top, right, bottom);
            }
        };
        bar.setCornerRadius(height / 2f);
        bar.setSize(width, height);
        tabLayout.setSelectedTabIndicator(bar);
        tabLayout.setSelectedTabIndicatorHeight(height);
    }
}
