/*
 * A NestedViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the parent class and reports the event as not intercepted,
 * so a bad touch event no longer crashes the pager.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elvonia.widget.layout.NestedViewPager;

/**
 * @desc : 拦截触摸事件时忽略父类抛出异常的 ViewPager
 */
public final class PhotoViewPager extends NestedViewPager{

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any other exception type still propagates to the caller unchanged.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 父类处理触摸点时可能抛出异常，此时不拦截事件
            return false;
        }
    }
}
