/*
 * Lays out one page of the app picker as a fixed grid of equal cells. syncPageItems takes this
 * page's slice of the parent's app list, builds a checkable icon-and-label item for each app, and
 * gives each item a cell position. onMeasure converts cell positions to pixel offsets stored in
 * each child's LayoutParams, and onLayout places children at those offsets, shifted to centre the
 * grid horizontally. Clicks on items go to the parent SimpleAllAppsView, which owns the selection
 * set.
 */
package com.dravinor.launcher.folder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.FastBitmapDrawable;
import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.util.ComponentKey;

import java.util.List;
import java.util.Set;

import app.wallpaper4.BitmapUtils;

class SimpleCellLayout extends ViewGroup implements PagedView.Page {

    public SimpleCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * SimpleAllAppsView uses this form. The AttributeSet form leaves mParent null and the cell
     * sizes at 0, so syncPageItems needs this one.
     */
    public SimpleCellLayout(Context context, SimpleAllAppsView parent) {
        super(context);
        mParent = parent;
        Resources resources = context.getResources();
        mCellWidth = resources.getDimensionPixelSize(R.dimen.within_folder_cell_width);
        mCellHeight = resources.getDimensionPixelSize(R.dimen.within_folder_cell_height);

        int orientation = getResources().getConfiguration().orientation;
        boolean mIsLandscape =  orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The grid has 4 columns and 2 or COLUMN_PORTRAIT rows, or 7 × 4 on a large-device
        // profile; these must equal the page capacity SimpleAllAppsView uses to count pages.
        mCellCountX = 4;
        mCellCountY = mIsLandscape ? 2 : AppsSelectActivity.COLUMN_PORTRAIT;
        boolean needsGenericFallback = getResources().getBoolean(R.bool.config_largeDeviceProfile);
        if (needsGenericFallback) {
            mCellCountX = 7;
            mCellCountY = 4;
        }

        LauncherAppState state = LauncherAppState.getInstance(context);
        InvariantDeviceProfile profile = state.getInvariantDeviceProfile();
        profile.getDeviceProfile(context);
    }

    private SimpleAllAppsView mParent;
    private int mCellCountX;
    private int mCellCountY;
    private int mCellWidth;
    private int mCellHeight;

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public int getPageChildCount() {
        return super.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int paddingLeft = getPaddingLeft();

        int myWidth = mCellCountX * mCellWidth + paddingLeft + getPaddingRight() + 0 * (mCellCountX - 1);
        // This centres the grid: with a measured width of 1000, four 200px cells and no padding,
        // every child moves right by (1000 - 800) / 2 = 100.
        int toMoveOver = (getMeasuredWidth() - myWidth) / 2;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childLeft = lp.x + toMoveOver;
                int childTop = lp.y;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A cell grid needs a bounded size, so an unspecified width or height throws.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        } else {
            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();

            // Under AT_MOST, both width and height become the grid size, even when the height spec
            // is EXACTLY; under EXACTLY, the given sizes are kept.
            if (widthMode == MeasureSpec.AT_MOST) {
                int newWidth = mCellCountX * mCellWidth + paddingLeft + paddingRight + (mCellCountX - 1) * 0;
                int newHeight = mCellCountY * mCellHeight + paddingTop + paddingBottom + (mCellCountY - 1) * 0;
                widthSize = newWidth;
                heightSize = newHeight;
            }

            int count = getChildCount();
            for (int j = 0; j < count; j++) {
                View child = getChildAt(j);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidth = mCellWidth;
                int childHeight = mCellHeight;
                int horizontalMargin = lp.leftMargin + lp.rightMargin;
                int verticalMargin = lp.topMargin + lp.bottomMargin;
                // Every child fills its cell minus its own margins, whatever size it requested.
                lp.width = childWidth - horizontalMargin;
                lp.height = childHeight - verticalMargin;
                int cellX = lp.cellX;
                int cellY = lp.cellY;
                // For example, padding 10, cell width 200, cellX 2 and no margin give x = 10 + 2 ×
                // 200 = 410. onLayout reads x and y, so measuring must come before layout.
                lp.x = paddingLeft + cellX * (mCellWidth + 0) + lp.leftMargin;
                lp.y = paddingTop + cellY * (mCellHeight + 0) + lp.topMargin;
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    public void removeAllViewsOnPage() {
        removeAllViewsInLayout();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Asks the ancestors to scroll so that the focused child's drawing rectangle is visible.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    public void syncPageItems(int page) {//page是当前的页数，布置显示应用。依次遍历放入单元格子中。
        // The page is cleared first so that repeated syncs do not stack items.
        this.removeAllViewsInLayout();
        int maxItemsPerPage = mCellCountX * mCellCountY;// 每页可以放的数量
        // Page p covers list indices from p × capacity up to, but not including, (p + 1) ×
        // capacity, cut at the end of the list; for example, page 1 with 28 cells covers 28 to 55.
        int page_item_start = page * maxItemsPerPage;// 应用开始的位置
        int page_item_end = page_item_start + maxItemsPerPage;// 应用结束位置

        List <AppInfo> apps = mParent.mApps; // 所有需要显示的应用列表
        Set <ComponentKey> selectedApps = mParent.mSelectedApps; // 已经被选中了应用列表

        for (int i = page_item_start; i < Math.min(page_item_end, apps.size()); i++) {//放入每一页
            AppInfo appInfo = apps.get(i);//每一个
            AppItemLayout temp = new AppItemLayout(getContext());

            //获取到原来的icon，缩放到48dp
            Bitmap iconBitmap = appInfo.iconBitmap;
            int px = Utilities.pxFromDp(48F, getContext().getResources().getDisplayMetrics());
            // The icon is scaled by the ratio of 48dp in pixels to its width, for example 144 /
            // 192 = 0.75, so it is drawn 48dp wide.
            Bitmap bitmap = BitmapUtils.scaleBitmap(iconBitmap, (float) px / appInfo.iconBitmap.getWidth());
            temp.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(bitmap),
                    null, null);

            temp.setText(appInfo.title);
            //字号使用sp
            temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            temp.setTextColor(AppsSelectActivity.sAppTextColor);
            temp.setOnClickListener(mParent);
            // The checked state comes from the parent's key set, matched by both component and
            // user.
            boolean isChecked = selectedApps.contains(new ComponentKey(appInfo.componentName, appInfo.user));
            temp.setChecked(isChecked);
            // The side padding is a quarter of the cell width left over after the icon, clamped at
            // zero when the cell is narrower than the icon.
            int horizontalPadding = Math.max((mCellWidth - px) / 4, 0);
            temp.setPadding(horizontalPadding, 20, horizontalPadding, 0);
            // The tag carries the AppInfo that the parent's onClick reads to toggle the selection.
            temp.setTag(appInfo);
            // The offset within the page fills the grid row by row: with 4 columns, offset 9
            // becomes cell (1, 2).
            LayoutParams params = new LayoutParams((i - page_item_start) % mCellCountX, (i - page_item_start) / mCellCountX);
            // Only positions inside the grid are added.
            if (params.cellX >= 0 && params.cellX <= mCellCountX - 1 && params.cellY >= 0
                    && params.cellY <= (mCellCountY - 1))
                addView(temp, params);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * cellX and cellY are grid positions set by the caller; x and y are pixel offsets written
         * in onMeasure and read in onLayout.
         */
        public int cellX;
        public int cellY;
        int x;
        int y;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int cellX, int cellY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public String toString() {
            return ("(" + this.cellX + ", " + this.cellY + ")");
        }
    }
}
