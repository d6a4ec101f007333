/*
 * A paged container whose pages are its direct children. They are laid side by side one viewport
 * width plus mPageSpacing apart, so page i lies at scroll x = i × (width + spacing). Touches
 * become a drag once they pass the touch slop, and the drag is clamped to the first and last
 * pages. On release a fling or a half-page drag picks the neighbouring page, and a Scroller
 * animates to it. computeScroll commits mNextPage into mCurrentPage when the animation ends and
 * calls onPageEndMoving, which updates the page indicator and the page-change listener. Subclasses
 * build pages through syncPages and syncPageItems and react to scrolling in screenScrolled.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dravinor.launcher.pageindicators.PageIndicator;

/**
 * A row of full-width pages scrolled sideways: a swipe or fling moves to the next page, and the
 * page indicator follows the scroll.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {

    /** A page that can tell how many items it holds and drop them all. */
    public interface Page {
        int getPageChildCount();

        void removeAllViewsOnPage();
    }

    public interface OnPageChangeListener {
        void onPageEnd(int page, View view);
    }

    /**
     * Scroller duration in milliseconds.
     */
    protected static final int PAGE_SNAP_DURATION = 300;
    /**
     * In density-independent pixels per second; multiplied by mDensity at release, so on a density
     * 2 screen a fling needs more than 1000 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 500;

    /**
     * Kept in 0..pageCount−1 by every clamp below, and 0 when there are no pages.
     */
    protected int mCurrentPage;
    /**
     * −1 means no snap in progress; snapToPage sets it and computeScroll commits it when the
     * Scroller finishes.
     */
    protected int mNextPage = -1;
    /**
     * Set in onLayout to the scroll of the last page; drags never go past it.
     */
    protected int mMaxScrollX;
    /**
     * When false, invalidatePageData does nothing until setDataIsReady has run.
     */
    protected boolean mContentIsRefreshable = true;
    protected PageIndicator mPageIndicator;
    /**
     * Used only for snap animations; computeScroll reads its position on each frame.
     */
    protected final Scroller mScroller;
    private OnPageChangeListener mOnPageChangeListener;
    /**
     * Obtained on the first touch event and recycled on release or cancel, so one exists only
     * during a gesture.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Horizontal pixels a finger must move before a press becomes a drag.
     */
    private final int mTouchSlop;
    private final float mDensity;
    protected float mDownMotionX;
    protected float mDownMotionY;
    /**
     * Updated on every drag move, so each move scrolls by the distance since the previous event.
     */
    private float mLastMotionX;
    /**
     * Scroll at finger down; on release the drag distance from it decides the half-page rule.
     */
    private int mDownScrollX;
    protected boolean mIsBeingDragged;
    protected int mPageSpacing;
    /**
     * Set only by setDataIsReady; nothing here clears it.
     */
    protected boolean mIsDataReady;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        // Turned off for the whole pager, including its clicks and long clicks.
        setHapticFeedbackEnabled(false);
        // The pager listens to its own children being added and removed to keep the indicator's
        // marker count right; setting another hierarchy listener would replace this one.
        setOnHierarchyChangeListener(this);
    }

    /** Sets up the paged view; subclasses that build their pages from data extend it. */
    protected void init() {
    }

    /** Space between two pages, in pixels. */
    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    protected boolean isDataReady() {
        return mIsDataReady;
    }

    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    /**
     * Rebuilds the pages from the data and fills each; the current page is kept where it can be.
     * A view whose content is not refreshable is rebuilt only once it says its data is ready.
     */
    public void invalidatePageData() {
        // A view whose content is not refreshable skips the rebuild until its data has been marked
        // ready.
        if (!mContentIsRefreshable && !mIsDataReady) {
            return;
        }
        // Stopping the scroller, and clearing mNextPage just after, keeps computeScroll from
        // committing a target page that may no longer exist.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mNextPage = -1;
        syncPages();
        for (int i = 0; i < getPageCount(); i++) {
            syncPageItems(i, true);
        }
        // Keeps the current page valid after the rebuild: page 5 with 3 pages becomes 2, and with
        // no pages max(0, −1) gives 0.
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, getPageCount() - 1));
        requestLayout();
        updatePageIndicator();
    }

    /** Fills the page given and its neighbours. */
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        // The page and its immediate neighbours, cut to the real range: page 0 of 3 fills pages
        // 0–1, and page 2 fills pages 1–2.
        for (int i = Math.max(0, page - 1); i <= Math.min(getPageCount() - 1, page + 1); i++) {
            syncPageItems(i, immediateAndOnly);
        }
    }

    /** Takes the page indicator's state from this view once the parent holding both is set up. */
    public void initParentViews(View parent) {
        // The parent argument is not used; only the indicator is refreshed.
        updatePageIndicator();
    }

    /** Called when a swipe of the pages begins and ends. */
    protected void onScrollInteractionBegin() {
    }

    protected void onScrollInteractionEnd() {
    }

    public float getDownMotionX() {
        return mDownMotionX;
    }

    public float getDownMotionY() {
        return mDownMotionY;
    }

    /** A swipe started on the current page: no long press of its items may follow. */
    public void cancelCurrentPageLongPress() {
        // getChildAt returns null for an index with no child, so an empty pager does nothing here.
        View page = getPageAt(mCurrentPage);
        if (page != null) {
            page.cancelLongPress();
        }
    }

    /** Makes the pages; a paged view that builds its pages from data overrides it. */
    public void syncPages() {
    }

    /** Fills one page with its items. */
    public void syncPageItems(int page, boolean immediate) {
    }

    public void setPageIndicator(PageIndicator indicator) {
        mPageIndicator = indicator;
        updatePageIndicator();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        // During a snap this is the target page, otherwise the current one; the indicator's active
        // marker uses it.
        return mNextPage != -1 ? mNextPage : mCurrentPage;
    }

    public float getDensity() {
        return mDensity;
    }

    public int getViewportWidth() {
        return getMeasuredWidth();
    }

    /** Pages do not wrap around from the last to the first. */
    public boolean isLooper() {
        return false;
    }

    public int getScrollForPage(int index) {
        // For example, a 1080 px viewport with 20 px spacing puts page 2 at scroll 2200, the same
        // left edge onLayout gives that page.
        return index * (getViewportWidth() + mPageSpacing);
    }

    /**
     * Jumps without animation and reports the page end at once; with no children it only stops a
     * running snap.
     */
    public void setCurrentPage(int page) {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        if (getChildCount() == 0) {
            return;
        }
        mCurrentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        mNextPage = -1;
        scrollTo(getScrollForPage(mCurrentPage), 0);
        onPageEndMoving();
        invalidate();
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_DURATION);
    }

    public void snapToPage(int whichPage, int duration) {
        // The target is clamped, so a neighbour index computed on release, such as −1 or
        // pageCount, lands on the first or last page.
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        snapToPage(whichPage, getScrollForPage(whichPage) - getScrollX(), duration);
    }

    /** Scrolls by delta to the page given over the duration. */
    protected void snapToPage(int whichPage, int delta, int duration) {
        // Set before the scroll starts, so getNextPage reports the target while the animation
        // runs.
        mNextPage = whichPage;
        if (!mScroller.isFinished()) {
            // Aborting moves only the Scroller, not the view; the new scroll starts from the
            // current getScrollX().
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    /**
     * How far the page is from the centre of the view, from -1 (one page to the left) to 1 (one
     * page to the right); the page effects scale and turn pages by it.
     */
    public float getScrollProgress(View v, int viewportWidth, int page) {
        // Measures from the viewport centre to the page centre in units of the page's width. With
        // a 1080 px viewport, no spacing and scrollX 0, page 1 gives (540 − 1620) / 1080 = −1 and
        // page 0 gives 0.
        int halfScreen = viewportWidth / 2;
        int screenCenter = getScrollX() + halfScreen;
        int totalDistance = v.getMeasuredWidth();
        // A page not yet measured has width 0; returning 0 avoids a float division by zero giving
        // infinity or NaN.
        if (totalDistance == 0) {
            return 0f;
        }
        int delta = screenCenter - (getScrollForPage(page) + halfScreen);
        float progress = delta / (float) totalDistance;
        return Math.max(-1f, Math.min(1f, progress));
    }

    @Override
    public void computeScroll() {
        // The view system calls this while drawing; each frame moves the scroll and asks for
        // another frame until the Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mNextPage != -1) {
            mCurrentPage = mNextPage;
            mNextPage = -1;
            onPageEndMoving();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPageIndicator != null) {
            // The indicator gets the raw scroll offset and the maximum, so it can place its marker
            // between pages.
            mPageIndicator.setScroll(l, mMaxScrollX);
        }
        // Receives the new horizontal scroll offset l.
        screenScrolled(l);
    }

    /** Called as the pages scroll; the workspace turns its pages here. */
    protected void screenScrolled(int screenCenter) {
    }

    /**
     * Called when a snap finishes and by setCurrentPage; the listener gets the page index and its
     * view, which is null when there are no pages.
     */
    protected void onPageEndMoving() {
        updatePageIndicator();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageEnd(mCurrentPage, getPageAt(mCurrentPage));
        }
    }

    protected void updatePageIndicator() {
        if (mPageIndicator != null) {
            // One marker per child page.
            mPageIndicator.setMarkersCount(getChildCount());
            mPageIndicator.setActiveMarker(getNextPage());
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        updatePageIndicator();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Keeps mCurrentPage within the remaining pages, for example when the last page is removed
        // while it is shown.
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 1));
        updatePageIndicator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are used whatever the measure mode, so the pager always takes the full size
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childW = width - getPaddingLeft() - getPaddingRight();
        int childH = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is measured to exactly the pager's size minus its padding.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i × (width + spacing) plus the left padding; with width 1080,
            // spacing 20 and no padding, page 2 starts at 2200.
            int left = i * (width + mPageSpacing) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // With no children, getScrollForPage(−1) is negative, so the maximum is held at 0.
        mMaxScrollX = Math.max(0, getScrollForPage(getChildCount() - 1));
        // Re-aligns to the current page only when no snap is running, so a layout pass during an
        // animation does not make it jump.
        if (mScroller.isFinished() && mNextPage == -1) {
            scrollTo(getScrollForPage(mCurrentPage), 0);
        }
        updatePageIndicator();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture starts; a touch that lands while a snap is still
                // running is taken by the pager at once.
                mDownMotionX = mLastMotionX = ev.getX();
                mDownScrollX = getScrollX();
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts; a vertical move of any length leaves the touch
                // with the child.
                if (Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                    cancelCurrentPageLongPress();
                    onScrollInteractionBegin();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child pages, and it then
        // arrives at onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = ev.getY();
                mDownScrollX = getScrollX();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // A press that does not move becomes a click or long click of the paged view.
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // The same slop test as in onInterceptTouchEvent, for a gesture that reaches the
                // pager directly.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                    // A drag cancels any pending long press and clears the pressed state of both
                    // the pager and the current page.
                    cancelLongPress();
                    cancelCurrentPageLongPress();
                    setPressed(false);
                    onScrollInteractionBegin();
                }
                if (mIsBeingDragged) {
                    float dx = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    // Clamped to 0..mMaxScrollX: with a maximum of 2200, scroll 2190 and dx 30,
                    // the result is 2200.
                    int target = (int) Math.max(0, Math.min(mMaxScrollX, getScrollX() + dx));
                    scrollTo(target, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // Never below 1, so the division below cannot be by zero.
                    int width = Math.max(getViewportWidth() + mPageSpacing, 1);
                    // The nearest page by position: width 1100 at scroll 600 gives round(0.545) =
                    // 1.
                    int page = Math.round(getScrollX() / (float) width);
                    // A fast fling wins over position: a negative velocity (finger moving left)
                    // goes to the next page, a positive one to the previous page.
                    if (Math.abs(velocity) > MIN_FLING_VELOCITY * mDensity) {
                        page = velocity < 0 ? mCurrentPage + 1 : mCurrentPage - 1;
                    } else if (Math.abs(getScrollX() - mDownScrollX) > width / 2) {
                        page = getScrollX() > mDownScrollX ? mCurrentPage + 1 : mCurrentPage - 1;
                    }
                    // The page may be out of range here; the two-argument snapToPage clamps it.
                    snapToPage(page);
                    onScrollInteractionEnd();
                } else {
                    // A release without a drag goes to View handling, so a tap can still be a
                    // click.
                    super.onTouchEvent(ev);
                }
                releaseVelocityTracker();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                // A cancelled gesture always settles back on the current page.
                snapToPage(mCurrentPage);
                releaseVelocityTracker();
                mIsBeingDragged = false;
                break;
        }
        // Every event is consumed, so the pager receives the whole gesture after finger down.
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
