/*
 * Gates the ViewPager's touch handling on one flag. While the flag is false, swipes never change
 * the page, but setCurrentItem still does.
 */
package com.eldatia.shangshufang.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; tabs still change the page.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the child views instead of taking them for a swipe.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the flag is off, the pager consumes no touch events itself.
        return scroll && super.onTouchEvent(ev);
    }
}
