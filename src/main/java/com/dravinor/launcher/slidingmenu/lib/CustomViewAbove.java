/*
 * Hosts one content view and slides it by scrolling itself: scrollX 0 shows the content, and
 * -behindWidth shows the whole behind view, which is visible only while scrollX is negative.
 * onInterceptTouchEvent decides whether a horizontal drag starts. onTouchEvent then follows the
 * finger and, on release, picks a page from the fling velocity or from how far the menu is open.
 * setCurrentItem is the only place the page changes: it stores mCurItem, scrolls or animates to
 * the page's x and tells the listeners.
 */
package com.dravinor.launcher.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The home screen's layer over the side menu: a horizontal drag that starts near the left edge
 * (or anywhere while the menu is open) slides it right to uncover the menu, and a release settles
 * on page 0 (menu shown) or page 1 (home screen). Listeners hear which page was selected.
 */
public class CustomViewAbove extends ViewGroup {

    public static final int PAGE_MENU = 0;
    public static final int PAGE_CONTENT = 1;

    /** Listens for the page that a drag or a call settles on. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Package-visible so BehindChildrenPageListener can reach it. It is null until
     * setCustomViewBehind runs, and until then the behind width counts as 0.
     */
    CustomViewBehind mViewBehind;
    private View mContent;
    /**
     * The running 250 ms settle animation, or null. It is cancelled whenever a new page is set or
     * a touch lands.
     */
    private ValueAnimator mSettle;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    /**
     * 24 dp in pixels. At a density of 3 that is 72, so while the menu is closed a drag can start
     * only from x 0 to 72.
     */
    private final int mEdgeWidth;
    /**
     * Starts on the content page, so the menu stays closed until a drag or showMenu opens it.
     */
    private int mCurItem = PAGE_CONTENT;
    private boolean mEnabled = true;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private float mInitialMotionX;
    private float mLastMotionX;
    private float mLastMotionY;
    private VelocityTracker mVelocityTracker;
    /**
     * Holds BehindChildrenPageListener first, then the other listeners in the order they were
     * added. Notifications iterate over a copy, so a listener may add another during a call.
     */
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();

    public CustomViewAbove(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mEdgeWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
        mListeners.add(new BehindChildrenPageListener(this));
    }

    public void setContent(View content) {
        // Only one content child is kept: an earlier one is removed before the new one is added.
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content);
    }

    public View getContent() {
        return mContent;
    }

    public void setCustomViewBehind(CustomViewBehind viewBehind) {
        mViewBehind = viewBehind;
        // No page-selected event fires here, so the behind view's children start enabled only if
        // the menu page is already current.
        viewBehind.setChildrenEnabled(mCurItem == PAGE_MENU);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void setSlidingEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return mEnabled;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public boolean isMenuShowing() {
        return mCurItem == PAGE_MENU;
    }

    public void showMenu(boolean animate) {
        setCurrentItem(PAGE_MENU, animate);
    }

    public void showContent(boolean animate) {
        setCurrentItem(PAGE_CONTENT, animate);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Any value other than PAGE_MENU becomes PAGE_CONTENT, so the page is always 0 or 1.
        item = item == PAGE_MENU ? PAGE_MENU : PAGE_CONTENT;
        // Listeners hear onPageSelected only when the page really changes. Setting the current
        // page again still rescrolls but stays silent.
        boolean changed = mCurItem != item;
        mCurItem = item;
        int destX = getDestScrollX(item);
        // Cancelling an earlier settle first keeps two animators from scrolling at once.
        stopSettling();
        if (smoothScroll) {
            // The animation starts from the present scroll. For example, a release at -300 on a
            // 600 px menu animates from -300 to -600 or to 0.
            mSettle = ValueAnimator.ofInt(getScrollX(), destX).setDuration(250);
            mSettle.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
            mSettle.start();
        } else {
            scrollTo(destX, 0);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    private int getBehindWidth() {
        // The behind view's laid-out width, which is 0 before its first layout. A menu shown
        // before then scrolls to x 0.
        return mViewBehind == null ? 0 : mViewBehind.getBehindWidth();
    }

    private int getDestScrollX(int page) {
        // The value is negative because the view scrolls to the left of its origin to move its
        // content right on screen. A 600 px menu gives -600.
        return page == PAGE_MENU ? -getBehindWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered and gives the content exactly that, so the content always
        // fills this view whatever the scroll.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContent != null) {
            mContent.layout(0, 0, r - l, b - t);
        }
        // After a size change, the scroll snaps to the current page's x unless a settle animation
        // is still moving it.
        if (changed && (mSettle == null || !mSettle.isRunning())) {
            scrollTo(getDestScrollX(mCurItem), 0);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        int behindWidth = getBehindWidth();
        if (mViewBehind != null) {
            // Every drag step, animation frame and jump passes through here, so the behind view is
            // hidden exactly when the content covers it.
            mViewBehind.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
        if (behindWidth > 0) {
            // offset is the open fraction, capped at 1. At x -150 with a width of 600 it is 0.25,
            // so listeners get position 0, positionOffset 0.75 and 450 pixels.
            float offset = Math.min(1f, -x / (float) behindWidth);
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageScrolled(PAGE_MENU, 1f - offset, behindWidth + x);
            }
        }
    }

    private void stopSettling() {
        if (mSettle != null) {
            mSettle.cancel();
            mSettle = null;
        }
    }

    /** A drag may start near the left edge of the home screen, or anywhere over it while open. */
    private boolean thisTouchAllowed(MotionEvent ev) {
        // While the menu is open, x plus scrollX is the touch's place in content coordinates,
        // which is at or past 0 only on the visible home strip. While it is closed, only x up to
        // mEdgeWidth counts.
        return mCurItem == PAGE_MENU ? ev.getX() + getScrollX() >= 0 : ev.getX() <= mEdgeWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnabled) {
            return false;
        }
        // Up or cancel clears the gesture state and never intercepts, so children keep any tap
        // that never became a drag.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionX = mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            mIsUnableToDrag = !thisTouchAllowed(ev);
            mIsBeingDragged = false;
            // Returning true at once on the open strip sends the rest of the gesture to
            // onTouchEvent, where an up without a drag closes the menu.
            if (!mIsUnableToDrag && mCurItem == PAGE_MENU) {
                // a tap on the uncovered strip of home screen closes the menu
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsUnableToDrag) {
            float dx = ev.getX() - mLastMotionX;
            float dy = Math.abs(ev.getY() - mLastMotionY);
            // A drag starts only when horizontal travel passes the touch slop and exceeds vertical
            // travel. A mainly vertical move past the slop rules out dragging until the gesture
            // ends. For example, with a slop of 24, dx 30 and dy 10 starts a drag, while dx 10 and
            // dy 30 blocks it.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > dy) {
                startDrag(ev.getX());
            } else if (dy > mTouchSlop) {
                mIsUnableToDrag = true;
            }
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture judged not draggable is not consumed, so it falls through to the views below.
        if (!mEnabled || (!mIsBeingDragged && mIsUnableToDrag)) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                mInitialMotionX = mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that reaches here without being intercepted can still start a drag
                // once it passes the slop.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                if (mIsBeingDragged) {
                    // dx is positive when the finger moves left. Clamping scrollX plus dx to the
                    // range -behindWidth to 0 keeps the content between closed and fully open. For
                    // example, at scrollX -100 a 20 px move right gives -120.
                    float dx = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int x = (int) Math.max(-getBehindWidth(), Math.min(0, getScrollX() + dx));
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity is in pixels per second. A fast enough fling to the right opens the
                    // menu and one to the left closes it, whatever the position.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    int page;
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        page = velocity > 0 ? PAGE_MENU : PAGE_CONTENT;
                    } else {
                        // Otherwise the menu stays open only if more than half its width is
                        // uncovered. With a width of 600, -scrollX of 301 opens it and 300 closes
                        // it.
                        page = -getScrollX() > getBehindWidth() / 2 ? PAGE_MENU : PAGE_CONTENT;
                    }
                    setCurrentItem(page, true);
                } else if (mCurItem == PAGE_MENU) {
                    setCurrentItem(PAGE_CONTENT, true);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // mCurItem does not change during a drag, so a cancelled drag settles back on
                    // the page it started from.
                    setCurrentItem(mCurItem, true);
                }
                endDrag();
                break;
        }
        return true;
    }

    private void startDrag(float x) {
        mIsBeingDragged = true;
        mLastMotionX = x;
        // Stops the parent from intercepting for the rest of this gesture, so the slide is not
        // taken away mid-drag.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            // The tracker is recycled at the end of every gesture and obtained afresh on the next
            // tracked event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
