/*
 * Each owner sets the cell size, the column count and the mirror flag before measuring. onMeasure
 * then has CellLayout.LayoutParams.setup turn each visible child's cell position into pixel x, y,
 * width and height, and measures the child to exactly that size. onLayout places children at those
 * pixel positions, so it depends on the preceding measure pass. getChildAt(x, y) does the reverse
 * lookup, from a cell to the child whose span covers it.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The child of a CellLayout that holds its icons and widgets and lays each out at the pixel
 * position its CellLayout.LayoutParams work out from the cell.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {

    /**
     * Cell size in pixels and the column count; they stay 0 until setCellDimensions runs, and
     * setupLp passes them on to every child's layout params.
     */
    private int mCellWidth;
    private int mCellHeight;
    private int mCountX;
    private boolean mInvertIfRtl;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight, int countX) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mCountX = countX;
    }

    public void setInvertIfRtl(boolean invert) {
        mInvertIfRtl = invert;
    }

    /**
     * Mirroring needs both the flag and a right-to-left layout direction; in a left-to-right
     * layout the flag has no effect.
     */
    public boolean invertLayoutHorizontally() {
        return mInvertIfRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /** The child covering the cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Children are checked in child order, and the first whose span covers the cell wins.
        // Example: cellX 1 with cellHSpan 2 covers columns 1 and 2 but not column 3.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public void setupLp(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        // Recomputes the pixel geometry from the current cell size, so a child moved to a new cell
        // must go through this again before it is laid out.
        lp.setup(mCellWidth, mCellHeight, mCountX, invertLayoutHorizontally());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are neither set up nor measured, so their lp pixel values can be
            // stale.
            if (child.getVisibility() != GONE) {
                setupLp(child);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // Negative lp sizes are clamped to 0 before becoming EXACTLY specs, which fixes
                // the child's measured size to the cell geometry.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), MeasureSpec.EXACTLY));
            }
        }
        // The container takes the parent's spec sizes as they are, whatever the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // lp.x and lp.y are relative to this container, so l and t are not used; the child
                // keeps its measured size.
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for any other type makes the framework convert those params through
        // generateLayoutParams when a child is added.
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CellLayout.LayoutParams(0, 0, 1, 1);
    }
}
