/*
 * ViewPager that lets the base class decide touch interception and treats an
 * IllegalArgumentException from it as no interception.
 */
package com.brarero.broodon.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放大图片时 PhotoView 与 ViewPager 同时处理多点触摸会抛出 IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the gesture carries on
            // there.
            return false;
        }
    }
}
