/*
 * Sizes and places its tabs itself. onMeasure gives each tab its natural width at the row's
 * height. onLayout spreads any spare width evenly, or lets the row run wider than the view.
 * setScroll maps the pages' scroll onto the row's overflow so both reach their ends together.
 * Selection follows setActiveMarker and, for a new tab, its index, and taps go to the
 * PageIndicator's click listener.
 */
package com.dravinor.launcher.allapps.category;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.pageindicators.PageIndicator;

/**
 * The category tabs of the vertical drawer, one child view per page of AllAppsPagedView, laid out
 * in a row: the tab of the page shown is selected, a tap on a tab asks for its page, and the row
 * scrolls with the pages when the tabs are wider than the view.
 */
public class CategoryLayout extends PageIndicator {

    /**
     * The pages' largest scroll as last given; setScroll overwrites it with each totalScroll, and
     * 0 or less stops the row scrolling.
     */
    private int mMaxScrollX;

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A tab that sets its own click listener afterwards (the "more" tab) replaces this one.
        child.setOnClickListener(v -> {
            if (mPageIndicatorClickListener != null) {
                // indexOfChild is read at tap time, so the index passed stays right if tabs before
                // this one are removed.
                mPageIndicatorClickListener.onPageIndicatorClick(indexOfChild(v), mActivePage, false);
            }
        });
        // The new tab is the last child, so it starts selected only when its index is the active
        // page.
        child.setSelected(getChildCount() - 1 == mActivePage);
    }

    /** The paged view's largest scroll, which the tab row's scroll follows. */
    public void setMaxScrollX(int maxScrollX) {
        mMaxScrollX = maxScrollX;
    }

    /** Keeps the row clear of the system bars: above the navigation bar, or below the status bar when the search bar is at the bottom. */
    public void setInsets(Rect insets) {
        // Before the view has layout params there is nothing to set, and these insets are not kept
        // for later.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            return;
        }
        if (AllAppsContainerView.searchBarInBottom) {
            lp.topMargin = insets.top;
            lp.bottomMargin = 0;
        } else {
            lp.topMargin = 0;
            lp.bottomMargin = insets.bottom;
        }
        setLayoutParams(lp);
    }

    @Override
    public void setActiveMarker(int activePage) {
        super.setActiveMarker(activePage);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == activePage);
        }
    }

    @Override
    public void setScroll(int currentScroll, int totalScroll) {
        mMaxScrollX = totalScroll;
        // Example: tabs 900 px wide in a 600 px view overflow by 300. With totalScroll 2000 and
        // currentScroll 1000 the row scrolls to 300 * 1000 / 2000 = 150. The clamp keeps an
        // overscroll from pushing the row past 0 or 300.
        int overflow = getContentWidth() - getWidth();
        if (overflow > 0 && mMaxScrollX > 0) {
            scrollTo(overflow * Math.max(0, Math.min(currentScroll, mMaxScrollX)) / mMaxScrollX, 0);
        } else if (getScrollX() != 0) {
            // When the tabs fit, or the pages cannot scroll, the row is pulled back to its start.
            scrollTo(0, 0);
        }
    }

    private int getContentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // An UNSPECIFIED width lets each tab take its natural width, which getContentWidth
            // then sums.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row always takes the full width and height offered, whatever its tabs need.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int contentWidth = getContentWidth();
        // Tabs that fit share out the spare width; wider rows keep their widths and scroll.
        int extra = count > 0 && contentWidth < right - left ? (right - left - contentWidth) / count : 0;
        int x = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Example: tabs of 100, 150 and 150 px in a 500 px row leave 100 spare, so each grows
            // by 33 and 1 px stays unused at the right.
            int w = child.getMeasuredWidth() + extra;
            child.layout(x, 0, x + w, bottom - top);
            x += w;
        }
    }
}
