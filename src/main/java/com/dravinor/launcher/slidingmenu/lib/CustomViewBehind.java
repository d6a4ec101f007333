/*
 * Measures itself narrower than its parent by mWidthOffset. While its children are disabled, it
 * intercepts and consumes every touch, so nothing inside reacts. CustomViewAbove enables the
 * children only on the menu page through its page listener, and reads the behind width from here
 * to know how far to slide.
 */
package com.dravinor.launcher.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The side menu under the home screen. It is as wide as the screen less the strip of home screen
 * that stays in sight while the menu is open, and takes touches only while the menu is shown.
 */
public class CustomViewBehind extends FrameLayout {

    /**
     * Starts false, so the menu ignores touches until the above view enables it.
     */
    private boolean mChildrenEnabled;
    private int mWidthOffset;

    public CustomViewBehind(Context context) {
        super(context);
    }

    /** The width of the home screen strip that stays in sight beside the open menu. */
    public void setWidthOffset(int widthOffset) {
        mWidthOffset = widthOffset;
        requestLayout();
    }

    /**
     * The laid-out width, which is 0 before the first layout. It equals the parent's width less
     * the offset, for example 1080 - 160 = 920.
     */
    public int getBehindWidth() {
        return getWidth();
    }

    public void setContent(View content) {
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setChildrenEnabled(boolean enabled) {
        mChildrenEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - mWidthOffset;
        // Clamped at 0, so an offset larger than the available space gives a width of zero instead
        // of a negative size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, intercepting and consuming touches keeps them from reaching the menu
        // pages when the content page is current.
        return !mChildrenEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mChildrenEnabled;
    }
}
