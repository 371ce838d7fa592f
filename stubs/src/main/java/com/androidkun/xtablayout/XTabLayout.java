// Replacement of XTabLayout, written for this project: the app calls only members Material's TabLayout already has.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
