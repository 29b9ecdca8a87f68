/*
 * Gates ViewPager's own touch handling behind one flag. With swipeEnable false, both intercept and
 * touch handling return false without calling the ViewPager code, so the pager never starts a drag
 * and its children get every touch.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so a search on one tab stays on that tab. Pages can
 * still be changed from code and through the tabs.
 */
public class MyViewPager extends ViewPager {
    private boolean swipeEnable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }
}
