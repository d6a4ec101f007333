/*
 * Joins PagedView's touch handling to item drags. Each item's touch listener records the item last
 * touched. onInterceptTouchEvent clears the drag flag on every down and, while no page scroll is
 * under way, gives moves to determineDraggingStart. onLongClick starts a drag only in touch mode
 * with the pages at rest. The class also works out which pages are on screen from the scroll and
 * the page width plus spacing, and which neighbours a page loads with.
 */
package com.dravinor.launcher.allapps.horizontal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dravinor.launcher.PagedView;

/**
 * The drawer's paged views: pages whose items may be picked up by a long press once the finger
 * has not started a page scroll, with the visible-page range and the page bounds the drawer pages
 * load by.
 */
public abstract class PagedViewWithDraggableItems extends PagedView
        implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * A scratch pair for getVisiblePages, so callers need not allocate one on each scroll.
     */
    protected final int[] mTempVisiblePagesRange = new int[2];
    /**
     * Read once at construction, so a later change of layout direction is not seen.
     */
    protected final boolean mIsRtl;
    /**
     * The system's scaled touch slop in pixels; determineScrollingStart compares sideways travel
     * from the down point against it.
     */
    protected final int mTouchSlop;
    /** The system bars' insets the drawer keeps clear of. */
    protected final Rect mInsets = new Rect();
    private boolean mIsDragEnabled;
    private boolean mEnableLooper;
    private View mLastTouchedItem;

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIsRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether scrolling past the last page comes round to the first. */
    public void setEnableLooper(boolean enable) {
        mEnableLooper = enable;
    }

    @Override
    public boolean isLooper() {
        // With one page or none there is nothing to loop to, so looping is off whatever was set.
        return mEnableLooper && getPageCount() > 1;
    }

    public void snapToPageImmediately(int whichPage) {
        snapToPage(whichPage, 0);
    }

    /** The first and last page that show now, in the two cells of range. */
    protected void getVisiblePages(int[] range) {
        int count = getPageCount();
        if (count == 0) {
            // With no pages both cells are -1, so callers check for that before using them as
            // indexes.
            range[0] = range[1] = -1;
            return;
        }
        // Example: viewport 1000 and spacing 40 give a width of 1040. At scrollX 1500 the first
        // page is 1500 / 1040 = 1 and the last is (1500 + 999) / 1040 = 2, both clamped to count -
        // 1.
        int width = getViewportWidth() + mPageSpacing;
        // Before layout the width may be 0 or less; then only the current page counts as shown,
        // which also avoids dividing by zero.
        int first = width <= 0 ? mCurrentPage : Math.max(0, Math.min(getScrollX() / width, count - 1));
        int last = width <= 0 ? mCurrentPage
                : Math.max(first, Math.min((getScrollX() + getViewportWidth() - 1) / width, count - 1));
        range[0] = first;
        range[1] = last;
    }

    /** A drag past the first or last page. */
    protected void overScroll(float amount) {
    }

    /** What accessibility says about the page shown. */
    protected String getCurrentPageDescription() {
        // Pages are counted from 1 here, and a page the view is moving to counts before the one it
        // leaves; for example, mNextPage 2 gives "3".
        return String.valueOf((mNextPage != -1 ? mNextPage : mCurrentPage) + 1);
    }

    /**
     * A page loads with one neighbour on each side, clamped to the ends: of five pages, page 0
     * gives 0 to 1 and page 4 gives 3 to 4.
     */
    protected int getAssociatedLowerPageBound(int page) {
        return Math.max(0, page - 1);
    }

    protected int getAssociatedUpperPageBound(int page) {
        return Math.min(page + 1, getPageCount() - 1);
    }

    /** The child index of a page. */
    protected int indexToPage(int index) {
        return index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with dragging off, so a flag from an earlier gesture cannot
            // carry over.
            mIsDragEnabled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            determineDraggingStart(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Called on moves before a page scroll starts; a subclass picks up the touched item here. */
    protected void determineDraggingStart(MotionEvent ev) {
    }

    /** Called on moves to see whether the pages start scrolling. */
    protected void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1.0f);
    }

    /** As above, with the touch slop scaled: a steeper drag must travel further. */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        // Example: with a slop of 24 px and a scale of 1.5, the finger must move more than 36 px
        // sideways before a pending long press on the page is cancelled.
        if (Math.abs(ev.getX() - mDownMotionX) > mTouchSlop * touchSlopScale) {
            cancelCurrentPageLongPress();
        }
    }

    /** Picks up the item; true when a drag may start. */
    protected boolean beginDragging(View v) {
        // The flag is always left off afterwards, and true comes back only when it was already
        // off.
        boolean wasDragging = mIsDragEnabled;
        mIsDragEnabled = false;
        return !wasDragging;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the item, so its own clicks and long presses still
        // fire.
        mLastTouchedItem = v;
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on an item that a page scroll has not taken over starts its drag.
        if (!v.isInTouchMode() || mNextPage != -1 || mIsBeingDragged) {
            return false;
        }
        return beginDragging(v);
    }
}
