/*
 * Extends PagedView to report scrolling to a single indicator listener. It also reports each
 * settled page to any number of OnPageChangeListeners, calling each with the current page index
 * and view once the move ends.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dravinor.launcher.PagedView;

import java.util.ArrayList;

/**
 * Pages scrolled sideways, with a tab indicator that follows the scroll and any number of
 * page-change listeners.
 */
public class PagedViewSimple extends PagedView {

    /** Follows the scroll: offset 0..1 toward the next page from the page index. */
    public interface onScrollListener {
        void scrollChange(float offset, int index);
    }

    private final ArrayList<OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private onScrollListener mScrollListener;

    public PagedViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public void setPageIndicator(onScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void screenScrolled(int screenCenter) {
        super.screenScrolled(screenCenter);
        // One page step is the viewport plus the spacing between pages; the check skips the report
        // before the view has a width.
        int pageWidth = getViewportWidth() + mPageSpacing;
        if (mScrollListener != null && pageWidth > 0) {
            // Integer division gives the page to the left of the scroll position, and the
            // remainder gives the fraction: with width 1000, spacing 0 and scrollX 2500, this is
            // page 2 at offset 0.5.
            int page = getScrollX() / pageWidth;
            mScrollListener.scrollChange((getScrollX() - page * pageWidth) / (float) pageWidth, page);
        }
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        View page = getPageAt(mCurrentPage);
        for (OnPageChangeListener listener : mPageChangeListeners) {
            // Listeners are called in the order they were added.
            listener.onPageEnd(mCurrentPage, page);
        }
    }
}
