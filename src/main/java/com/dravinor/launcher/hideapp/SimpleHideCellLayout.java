/*
 * Lays out one page of hidden-app icons as a fixed grid. The constructor picks the cell size from
 * resources and the column and row counts from the screen diagonal and orientation, then derives
 * the gaps from the parent's current size. syncPageItems fills the page with one slice of the
 * parent's mShowApps list and gives each item LayoutParams holding its cell coordinates. onMeasure
 * turns those coordinates into pixel positions stored in the params, and onLayout places children
 * at those positions, shifted to centre the grid horizontally. Measuring must run before onLayout,
 * because onLayout reads the x and y that onMeasure writes.
 */
package com.dravinor.launcher.hideapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.FastBitmapDrawable;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;

/**
 *     隐藏应用界面中的一页，按行列网格摆放应用图标，
 * 在这里计算了每个cell的宽高和间隙
 */
final class SimpleHideCellLayout extends ViewGroup implements PagedView.Page {
    private int mCellCountX;// 列总数
    private int mCellCountY;// 行总数

    // Page中单元格的宽高
    private int mCellWidth;
    private int mCellHeight;
    // 单元格间的垂直和水平间隙
    private int mHeightGap;
    private int mWidthGap;

    /**
     * Supplies the app list, the click and touch listener for every item, and the width and height
     * used for the gaps.
     */
    private SimpleHideAppsView mParent;

    public SimpleHideCellLayout(Context context, SimpleHideAppsView parent) {
        super(context);
        mParent = parent;

        Resources res = context.getResources();
        // The tablet flag chooses between two sets of cell dimension resources.
        boolean tablet = res.getBoolean(R.bool.isTablet);
        if (!tablet) {
            mCellWidth = res.getDimensionPixelSize(R.dimen.hp_cell_width);
            mCellHeight = res.getDimensionPixelSize(R.dimen.hp_cell_height);
        } else {
            mCellWidth = res.getDimensionPixelSize(R.dimen.hp_cell_width_tab);
            mCellHeight = res.getDimensionPixelSize(R.dimen.hp_cell_height_tab);
        }


        boolean landscape = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        Activity activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        int width = display.getWidth();
        int height = display.getHeight();
        // Diagonal in pixels, divided by density to give inches. For example, 720x1280 gives about
        // 1468 px, which at 320 dpi is about 4.59 inches, so the screen is not small and gets 4
        // columns.
        double v = Math.sqrt(height * height + width * width);
        // 屏幕尺寸
        float screenDiagonalSize = (float) v / densityDpi;
        boolean smallScreen = false;
        // Below 4.1 inches the page holds 8 cells in landscape (4x2) or 9 in portrait (3x3).
        // Otherwise it has 4 columns and 12 or 16 cells.
        if (screenDiagonalSize < 4.1f) {
            // 小尺寸
            if (landscape) {
                mCellCountX = 4;
                mCellCountY = 2;
            } else {
                mCellCountX = 3;
                mCellCountY = 3;
            }
            smallScreen = true;
        } else {
            mCellCountX = 4;
            if (landscape) {
                mCellCountY = 3;
            } else {
                mCellCountY = 4;
            }
        }

        if (!tablet) {
            Point size = new Point();
            Display mDisplay = activity.getWindowManager().getDefaultDisplay();
            try {
                // getRealSize reports the full display size. If it throws an Error, getSize fills
                // the point instead.
                mDisplay.getRealSize(size);
            } catch (Error e) {
                mDisplay.getSize(size);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mDisplay.getMetrics(displayMetrics);
            int minWidth = Math.min(size.x, size.y);
            // Space for bottom tools is reserved only in landscape on a screen that is not small.
            int bottomTools = (landscape && !smallScreen) ?
                    res.getDimensionPixelSize(R.dimen.bottom_tools_height) * 2 : 0;
            mWidthGap = (minWidth - mCellCountX * mCellWidth)/(mCellCountX + 10);
            mHeightGap = (minWidth - bottomTools - mCellCountX * mCellWidth) / (mCellCountX + 10);
        }else {
            mHeightGap = res.getDimensionPixelSize(R.dimen.cell_gap_tab);
            mWidthGap = mHeightGap * 2;
        }

        // 按父视图的实际宽高重新计算间隙
        int width1 = mParent.getWidth();
        // 21 dp of padding on each side is taken out of the parent width before the leftover is
        // spread over the gaps between columns.
        int padding = Utilities.pxFromDp(21, getResources().getDisplayMetrics());
        // For example, a parent width of 1080, padding of 63 px (21 dp at density 3) and 4 columns
        // of 200 px give (1080 - 126 - 800) / 3 = 51 px per gap. Integer division truncates. There
        // are at least 3 columns, so the divisor is never zero.
        mWidthGap = (width1 - 2 * padding - mCellCountX * mCellWidth) / (mCellCountX - 1);
        int height1 = mParent.getHeight();
        // The vertical leftover is spread over one gap fewer than the row count. There are at
        // least 2 rows, so the divisor is at least 1.
        mHeightGap = (height1 - mCellCountY * mCellHeight) / (mCellCountY - 1);
    }

    /**
     * Rebuilds this page for a page index, so item i of mShowApps belongs to page i / (columns *
     * rows).
     */
    public void syncPageItems(int page) {
        // Drops the previous children without requesting a layout, so repeated syncs do not pile
        // up views.
        removeAllViewsInLayout();
        // For example, a 4x4 grid on page 2 gives start 32 and end min(48, list size).
        int start =  (page * mCellCountX * mCellCountY);
        // When the list is null, the parent's context is cast to HideAppsShowActivity and asked to
        // reset its apps before the list size is read.
        if (mParent.mShowApps == null) {
            ((HideAppsShowActivity) mParent.mContext).resetInitApps();
        }
        // The last page can be partial because end is capped at the list size.
        int end = Math.min(start + mCellCountX * mCellCountY, mParent.mShowApps.size());
        for(int i= start;i<end;i++) {
            AppInfo appInfo = mParent.mShowApps.get(i);
            HideAppItemLayout appItemView = new HideAppItemLayout(getContext());
            appItemView.setCompoundDrawablesWithIntrinsicBounds(null,new FastBitmapDrawable(appInfo.iconBitmap),null,null);
            // On tablets, items get the icon only, with no title text.
            boolean tablet =getResources().getBoolean(R.bool.isTablet);
            if (!tablet) {
                appItemView.setText(appInfo.title);
                appItemView.setTextSize(12);
                if (appInfo.title != null) {
                    appItemView.setTextColor(getResources().getColor(android.R.color.white));
                }
            }
            // The parent handles clicks and touches. The tag carries the AppInfo so a handler can
            // tell which app was used.
            appItemView.setOnClickListener(mParent);
            appItemView.setOnTouchListener(mParent);
            appItemView.setTag(appInfo);
            // Converts the index within the page to a row-major cell. With 4 columns, local index
            // 6 becomes cellY 1 and cellX 2.
            int cellX = i - start;
            int cellY = cellX/mCellCountX;
            cellX = cellX%mCellCountX;
            LayoutParams lp = new LayoutParams(cellX, cellY);
            // Only coordinates inside the grid are added as children.
            if (lp.cellX >= 0 && lp.cellX <= (mCellCountX - 1) &&
                    lp.cellY >= 0 && lp.cellY <= (mCellCountY - 1)) {
                addView(appItemView, lp);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 页面不能使用无限的宽高
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }

        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // 宽度为AT_MOST时，按单元格计算页面宽高
        if (widthMode == MeasureSpec.AT_MOST) {
            // width = item总宽度 + 左右两边内间距 + 列之间的空隙
            widthSize = left + right + (mCellCountX * mCellWidth) + ((mCellCountX - 1) * mWidthGap);
            heightSize = top + bottom + (mCellCountY * mCellHeight) + ((mCellCountY - 1) * mHeightGap);
        }
        int count = getChildCount();
        for (int j = 0;j< count;j++) {
            View childAt = getChildAt(j);
            LayoutParams lp = (LayoutParams) childAt.getLayoutParams();
            int cellWidth = mCellWidth;
            int cellHeight = mCellHeight;
            int widthGap = mWidthGap;
            int heightGap = mHeightGap;
            int x = lp.cellX;
            int y = lp.cellY;
            // The child size is the cell size minus the child's margins. The position is the
            // padding plus one cell-plus-gap step per column or row, so cellX 2 with a step of 251
            // gives lp.x = left + leftMargin + 502.
            lp.width = cellWidth - lp.leftMargin - lp.rightMargin;
            lp.height = cellHeight - lp.topMargin -lp.bottomMargin;
            lp.x = left + lp.leftMargin + (x * (cellWidth + widthGap));
            lp.y = top + lp.topMargin + (y * (cellHeight + heightGap));

            int actualChildWidth = lp.width;
            int actualChildHeight = lp.height;
            int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(actualChildWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(actualChildHeight, MeasureSpec.EXACTLY);

            // Children are measured EXACTLY, so they cannot choose their own size.
            childAt.measure(childWidthMeasureSpec,childHeightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass. Other kinds are converted by the
        // generateLayoutParams overloads below.
        return p instanceof SimpleHideCellLayout.LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SimpleHideCellLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new SimpleHideCellLayout.LayoutParams(p);
    }


    @Override
    public int getPageChildCount() {
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 使整个网格水平居中
        int offset = (getMeasuredWidth() - (getPaddingLeft()
                            + getPaddingRight()
                            + (mCellCountX * mCellWidth)
                            + ((mCellCountX - 1) * mWidthGap))) / 2;
            // The offset is half the width left over beyond the grid. Under AT_MOST the measured
            // width equals the grid width, so the offset is 0. No vertical offset is applied.
            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // GONE children are not placed but keep their params.
                if (!(child.getVisibility() == GONE)) {
                    SimpleHideCellLayout.LayoutParams lp =
                            (SimpleHideCellLayout.LayoutParams) child.getLayoutParams();
                    // 将每个item放到合适的位置
                    int childLeft = offset + lp.x;
                    int childTop = lp.y;
                    child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
                }
            }
    }

    /**
     * cellX and cellY are grid coordinates set by syncPageItems. x and y are pixel positions
     * written by onMeasure and read by onLayout. The FILL_PARENT defaults are replaced in
     * onMeasure.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        int x, y;

        public LayoutParams() {
            super(FILL_PARENT, FILL_PARENT);
        }
        public LayoutParams(int cellX, int cellY) {
            super(FILL_PARENT, FILL_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Prints only the cell coordinates.
         */
        public String toString() {
            return "("  + this.cellX  + ", " + this.cellY  + ")";
        }
    }

    /**
     * Clears the page the same way syncPageItems does first, without requesting a relayout.
     */
    public void removeAllViewsOnPage() {
        removeAllViewsInLayout();
    }

    // 让ScrollView滚到当前获得焦点的view的区域
    @Override
    public void requestChildFocus(View child, View focused) {
        // A null child skips the scroll request; otherwise the child's drawing rect is passed to
        // requestRectangleOnScreen.
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }
}
