/*
 * Lays out a full-size first child and a second child anchored at the bottom. The second child
 * shows only mPanelHeight pixels while collapsed and its whole measured height while expanded.
 * mExpanded is the single state: setExpanded flips it, requests a layout and notifies the
 * listener. onTouchEvent calls setExpanded on each finger lift over the panel, once
 * setTouchEnabled has run. Any children past the second are placed the same way as the panel.
 */
package com.dravinor.launcher.wallpaperchange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main content filling the layout, and a panel at the bottom of which only
 * the panel height shows while collapsed. Once touch is enabled, a tap on the panel expands it
 * to its full height or collapses it again; the listener hears each change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelCollapsed();

        void onPanelExpanded();
    }

    private PanelSlideListener mListener;
    /**
     * Visible pixels of the panel while collapsed; it is 0 until set, which pushes the panel
     * entirely below the bottom edge.
     */
    private int mPanelHeight;
    /**
     * Only ever turned on; nothing in this class turns touch off again.
     */
    private boolean mTouchEnabled;
    private boolean mExpanded;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    public void setTouchEnabled() {
        mTouchEnabled = true;
    }

    private void setExpanded(boolean expanded) {
        // Repeated calls with the same state neither request a layout nor notify the listener.
        if (mExpanded == expanded) {
            return;
        }
        mExpanded = expanded;
        requestLayout();
        if (mListener != null) {
            if (expanded) {
                mListener.onPanelExpanded();
            } else {
                mListener.onPanelCollapsed();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets exactly the full height; the panel may be at most that tall and
            // picks its own height.
            int childHeight = i == 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(exactWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                // With a panel height of 100 and a 400px panel in a 1000px layout, the collapsed
                // top is 900 and the expanded top is 600. The panel keeps its full height and
                // hangs below the bottom edge while collapsed.
                int shown = mExpanded ? child.getMeasuredHeight() : Math.min(mPanelHeight, child.getMeasuredHeight());
                int top = height - shown;
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touches that are off the panel, or that arrive before touch is
        // enabled, to other views. Returning true claims the gesture so its up event arrives here.
        if (!mTouchEnabled || getChildCount() < 2 || !isOnPanel(ev)) {
            return false;
        }
        // Toggles only on lift, so a gesture whose down and up both land on the panel flips the
        // state exactly once.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            setExpanded(!mExpanded);
        }
        return true;
    }

    private boolean isOnPanel(MotionEvent ev) {
        // Compares against the panel's current top, so the hit area grows while the panel is
        // expanded.
        return ev.getY() >= getChildAt(1).getTop();
    }
}
