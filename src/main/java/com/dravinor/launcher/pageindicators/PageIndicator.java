/*
 * Holds the page-indicator state that a paged view pushes in (page count, active page, home page,
 * auto-hide) and leaves the drawing to subclasses. Each setter that changes what is shown calls
 * invalidate. Every change to the page count goes through onPageCountChanged, which subclasses can
 * override. The click listeners, the side-bar and add-page flags and the caret are stored here for
 * subclasses; setScroll and updateColor do nothing at this level.
 */
package com.dravinor.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravinor.launcher.Launcher;

/**
 * The markers under a paged view, one per page, with the current page marked; the paged view
 * tells it the page count, the current page and the scroll.
 */
public abstract class PageIndicator extends FrameLayout {

    /** Told when a marker is tapped (immediate) or held. */
    public interface OnPageIndicatorClickListener {
        void onPageIndicatorClick(int which, int current, boolean immediate);
    }

    /** Told when the side bar's marker is tapped. */
    public interface OnSideBarIndicatorClickListener {
        void SideBarIndicatorClick();
    }

    protected Launcher mLauncher;
    protected ImageView mAllAppsHandle;
    protected int mNumPages;
    protected int mActivePage;
    protected int mHomePageIndex;
    protected boolean mShouldAutoHide;
    protected OnPageIndicatorClickListener mPageIndicatorClickListener;
    protected OnSideBarIndicatorClickListener mSideBarIndicatorClickListener;
    /** A marker for the side bar comes before the pages' markers. */
    protected boolean enableSideBar;
    /** The last marker stands for the "add a page" page. */
    protected boolean lastPageIsAdd;
    private CaretDrawable mCaretDrawable;

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A FrameLayout skips onDraw by default; this turns drawing on so that subclasses can
        // paint their markers in onDraw.
        setWillNotDraw(false);
    }

    /** The caret the drawer handle beside the markers shows. */
    protected void setCaretDrawable(CaretDrawable caretDrawable) {
        mCaretDrawable = caretDrawable;
    }

    public CaretDrawable getCaretDrawable() {
        return mCaretDrawable;
    }

    public void setPageIndicatorClickListener(OnPageIndicatorClickListener listener) {
        mPageIndicatorClickListener = listener;
    }

    public void setSideBarIndicatorClickListener(OnSideBarIndicatorClickListener listener) {
        mSideBarIndicatorClickListener = listener;
    }

    /** The scroll of the paged view, from 0 to totalScroll. */
    public void setScroll(int currentScroll, int totalScroll) {
    }

    public void setActiveMarker(int activePage) {
        mActivePage = activePage;
        invalidate();
    }

    public void addMarker() {
        // No upper bound is kept on the count.
        mNumPages++;
        onPageCountChanged();
    }

    public void removeMarker() {
        // Clamped, so removing a marker when there are none leaves 0, never a negative count.
        mNumPages = Math.max(0, mNumPages - 1);
        onPageCountChanged();
    }

    public void setMarkersCount(int numMarkers) {
        // The count is taken as given, with no clamp, unlike in removeMarker.
        mNumPages = numMarkers;
        onPageCountChanged();
    }

    /**
     * The base class only redraws; subclasses that keep per-marker state can override this.
     */
    protected void onPageCountChanged() {
        invalidate();
    }

    public void setShouldAutoHide(boolean shouldAutoHide) {
        // The flag is only stored; nothing at this level hides the view.
        mShouldAutoHide = shouldAutoHide;
    }

    public void setHomePageIndex(int index) {
        mHomePageIndex = index;
        invalidate();
    }

    /** Follows the wallpaper's colour; plain markers keep theirs. */
    public void updateColor() {
    }

    /**
     * The colour is ignored at this level; only a redraw happens.
     */
    public void setNewColorAndRefresh(int color) {
        invalidate();
    }
}
