/*
 * Lays out launcher items on a grid of mCountX by mCountY cells. Children live in the single
 * ShortcutAndWidgetContainer, which places each one from its LayoutParams. This class keeps
 * mOccupied in step by marking a child's cells when it is added, moved or removed, and answers
 * searches for free cells and areas from that array. onMeasure works out cell sizes before
 * measuring the container, and each cell-to-pixel step mirrors columns when the container inverts
 * its layout.
 */
package com.dravinor.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid of countX by countY cells; its one child, the ShortcutAndWidgetContainer, holds the
 * icons and widgets and places each by its cell. The occupied array tells which cells hold an
 * item.
 */
public class CellLayout extends ViewGroup {

    /**
     * Start from the invariant device profile's columns and rows; setGridSize changes them.
     */
    protected int mCountX;
    protected int mCountY;
    /**
     * Zero until the first measure unless fixed through setCellDimensions.
     */
    protected int mCellWidth;
    protected int mCellHeight;
    /**
     * Indexed [column][row]; it must be replaced whenever the counts change, as
     * setGridSizeWithoutInvalidate does.
     */
    protected boolean[][] mOccupied;
    protected final ShortcutAndWidgetContainer mShortcutsAndWidgets;
    /** Which kind of pages this is (3: the paged drawer's). */
    protected int mContainerType;
    /**
     * Keyed by a child's LayoutParams, so a new move of the same child can find and cancel the one
     * running.
     */
    public final HashMap<LayoutParams, Animator> mReorderAnimators = new HashMap<>();
    /** Cell under a drag, drawn as an outline; -1 when none. */
    private final int[] mDragCell = {-1, -1};
    /**
     * Also borrowed by drawPageBackground, which changes and then restores its style and colour.
     */
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Cell and layout sizes set by the caller; -1 when worked out from the measured size. */
    private int mFixedCellWidth = -1;
    private int mFixedCellHeight = -1;
    private int mFixedWidth = -1;
    private int mFixedHeight = -1;
    private View.OnTouchListener mInterceptTouchListener;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw unless this is cleared, and the drop outline and page
        // background are drawn there.
        setWillNotDraw(false);
        // Lets children draw into the padding.
        setClipToPadding(false);
        InvariantDeviceProfile idp = LauncherAppState.getIDP(context);
        mCountX = idp.numColumns;
        mCountY = idp.numRows;
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        // Cell sizes are still zero here; onMeasure passes the real ones.
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        addView(mShortcutsAndWidgets);
        mGridPaint.setStyle(Paint.Style.STROKE);
        // 2 dp, which also sets the drop outline's inset and corner radius.
        mGridPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mGridPaint.setColor(0x99FFFFFF);
    }

    /** Runs a layout pass of the given cell layout now, as one posted from another thread. */
    public static void runPostedLayout(CellLayout cellLayout) {
        cellLayout.requestLayout();
        cellLayout.invalidate();
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    /** Changes the grid; the children keep their cells. */
    public void setGridSize(int x, int y) {
        // Every cell is freed first and then each child is re-marked at its stored cell. markCells
        // clips to the new grid, so after shrinking 5 by 5 to 4 by 4, a child at column 4 marks
        // nothing but keeps its cell.
        setGridSizeWithoutInvalidate(x, y);
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            markCellsAsOccupiedForView(mShortcutsAndWidgets.getChildAt(i));
        }
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        requestLayout();
    }

    /** Changes the grid with every cell free; the caller marks the children in their new cells. */
    public void setGridSizeWithoutInvalidate(int x, int y) {
        mCountX = x;
        mCountY = y;
        // Negative counts give an empty array instead of an exception.
        mOccupied = new boolean[Math.max(x, 0)][Math.max(y, 0)];
    }

    /** Fixes the size of each cell instead of dividing the layout among the cells. */
    public void setCellDimensions(int width, int height) {
        // A width or height of zero or less lets onMeasure go back to dividing the content area.
        mFixedCellWidth = mCellWidth = width;
        mFixedCellHeight = mCellHeight = height;
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        requestLayout();
    }

    /** Fixes the size of the whole layout. */
    public void setFixedSize(int width, int height) {
        // Values above zero replace the measured spec sizes; zero or less restores them.
        mFixedWidth = width;
        mFixedHeight = height;
        requestLayout();
    }

    /** Sees each touch first; true takes it from the children. */
    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // Without a listener the touches always go to the children.
        return mInterceptTouchListener != null && mInterceptTouchListener.onTouch(this, ev);
    }

    /**
     * The free area of spanX by spanY cells whose top left cell is nearest to the pixel point, in
     * result; null when there is none.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        int[] best = result != null ? result : new int[2];
        double bestDistance = Double.MAX_VALUE;
        boolean found = false;
        // Before the first measure, cell sizes are 0; clamping to 1 keeps the search running with
        // centres one pixel apart.
        int cw = Math.max(mCellWidth, 1);
        int ch = Math.max(mCellHeight, 1);
        // The loop bounds keep the whole area inside the grid; only the top left cell's centre is
        // compared with the point.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (!isRegionVacant(x, y, spanX, spanY)) {
                    continue;
                }
                int col = mShortcutsAndWidgets.invertLayoutHorizontally() ? mCountX - x - spanX : x;
                // The distance uses the column as drawn, while best keeps the logical column;
                // example: padding 0, cells 100 wide, pixelX 250 sits on column 2's centre.
                double d = Math.hypot(getPaddingLeft() + col * cw + cw / 2.0 - pixelX,
                        getPaddingTop() + y * ch + ch / 2.0 - pixelY);
                // Strict less-than keeps the first of equal distances, in row order from the top.
                if (d < bestDistance) {
                    bestDistance = d;
                    best[0] = x;
                    best[1] = y;
                    found = true;
                }
            }
        }
        // When nothing is found, a passed result array is left unchanged and null is returned.
        return found ? best : null;
    }

    /**
     * Moves a child to another cell, sliding it there over the duration after the delay. The
     * occupied cells follow when asked; the item's own cell changes only for a permanent move.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
            boolean permanent, boolean adjustOccupied) {
        // Only direct children of the container that carry CellLayout params can be moved.
        if (child.getParent() != mShortcutsAndWidgets || !(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        ItemInfo info = child.getTag() instanceof ItemInfo ? (ItemInfo) child.getTag() : null;
        if (adjustOccupied) {
            // Old cells are freed before the new ones are marked, so where the old and new areas
            // overlap the cells end up marked.
            markCellsAsUnoccupiedForView(child);
        }
        // The old animator is cancelled before the new one is stored; cancel runs its end
        // listener, which removes lp from the map and would drop the new entry if that came first.
        Animator running = mReorderAnimators.remove(lp);
        if (running != null) {
            running.cancel();
        }
        // Saves the pixel position, lets setupLp compute the target with the child locked, then
        // puts the old position back and unlocks it so layouts keep the child where it was until
        // the animator moves it.
        int oldX = lp.x;
        int oldY = lp.y;
        if (permanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            if (info != null) {
                info.cellX = cellX;
                info.cellY = cellY;
            }
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        // A temporary move uses tmpCellX and tmpCellY and leaves cellX, cellY and the item info as
        // they were.
        lp.useTmpCoords = !permanent;
        lp.isLockedToGrid = true;
        mShortcutsAndWidgets.setupLp(child);
        if (adjustOccupied) {
            // Marks the target cells for temporary moves too.
            markCells(cellX, cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        int newX = lp.x;
        int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        lp.isLockedToGrid = false;
        android.animation.ValueAnimator va = LauncherAnimUtils.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.setStartDelay(delay);
        mReorderAnimators.put(lp, va);
        // ExpandMoveListener receives both pixel positions and the child.
        va.addUpdateListener(new ExpandMoveListener(lp, oldX, newX, oldY, newY, child));
        va.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Locking again lets the next layout place the child from its cell.
                lp.isLockedToGrid = true;
                mReorderAnimators.remove(lp);
                child.requestLayout();
            }
        });
        va.start();
        // True means an animation was started, not that it finished.
        return true;
    }

    public void setInvertIfRtl(boolean invert) {
        mShortcutsAndWidgets.setInvertIfRtl(invert);
    }

    /** Adds the child at its LayoutParams' cell; false when the cell lies outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        // The whole span must fit: on a 4 column grid, cellX 3 with a span of 2 is refused.
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        child.setScaleX(1f);
        child.setScaleY(1f);
        // -1 keeps the view's own id.
        if (childId != -1) {
            child.setId(childId);
        }
        mShortcutsAndWidgets.addView(child, index, params);
        // With markCells false the child sits in the grid without occupying its cells.
        if (markCells) {
            markCellsAsOccupiedForView(child);
        }
        return true;
    }

    public void removeViewInLayout(View view) {
        // Must run before removal, because markCellsForView ignores views whose parent is not the
        // container.
        markCellsAsUnoccupiedForView(view);
        mShortcutsAndWidgets.removeView(view);
    }

    public void removeAllViewsInLayout() {
        // A fresh array frees every cell at once.
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets.removeAllViews();
    }

    /** The items are the shortcuts container's children: these take them off. */
    @Override
    public void removeAllViews() {
        // This view's only direct child is the container; these overrides remove items and never
        // detach it.
        removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        removeViewInLayout(view);
    }

    /** Takes every item off and hands back the icons among them for reuse. */
    public ArrayList<BubbleTextView> removeAllViewAndCacheBubbleTextView() {
        ArrayList<BubbleTextView> icons = new ArrayList<>();
        // Icons are collected before the container is emptied, and come back detached from it.
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            if (child instanceof BubbleTextView) {
                icons.add((BubbleTextView) child);
            }
        }
        removeAllViewsInLayout();
        return icons;
    }

    /**
     * Looks up by cell; ViewGroup.getChildAt(int) still indexes this view's own children.
     */
    public View getChildAt(int cellX, int cellY) {
        return mShortcutsAndWidgets.getChildAt(cellX, cellY);
    }

    public void markCellsAsOccupiedForView(View view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, false);
    }

    private void markCellsForView(View view, boolean value) {
        if (view == null || view.getParent() != mShortcutsAndWidgets
                || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, value);
    }

    private void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // Clips at the grid's far edges and skips negative cells; example: a span of 2 at cellX 3
        // on a 4 column grid marks only column 3.
        for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
            for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                if (x >= 0 && y >= 0) {
                    mOccupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        // Cells outside the grid report as free here, while isRegionVacant counts them as taken.
        return x >= 0 && y >= 0 && x < mCountX && y < mCountY && mOccupied[x][y];
    }

    /** Finds the first free area of spanX by spanY cells, row by row from the top. */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        // A span larger than the grid skips the loops and returns false.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** Finds a free cell searching rows from the bottom upward. */
    public boolean getVacantCellBottomToTop(int[] cellXY) {
        // Looks at single cells only, left to right within each row, from the last row up.
        for (int y = mCountY - 1; y >= 0; y--) {
            for (int x = 0; x < mCountX; x++) {
                if (!mOccupied[x][y]) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        // x and y must be zero or more; only the far edges are checked.
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (i >= mCountX || j >= mCountY || mOccupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The cell under the point (x, y) in this view's coordinates, clamped to the grid. */
    public void pointToCellExact(int x, int y, int[] result) {
        int cw = Math.max(mCellWidth, 1);
        int ch = Math.max(mCellHeight, 1);
        // Integer division; example: padding 10 and cells 100 wide put x 355 in column 3, or in
        // column 1 when mirrored on a 5 column grid.
        int cx = (x - getPaddingLeft()) / cw;
        if (mShortcutsAndWidgets.invertLayoutHorizontally()) {
            cx = mCountX - cx - 1;
        }
        // Clamping gives a valid cell even for points outside the grid.
        result[0] = Math.max(0, Math.min(mCountX - 1, cx));
        result[1] = Math.max(0, Math.min(mCountY - 1, (y - getPaddingTop()) / ch));
    }

    /** The nearest free cell to the point, or the point's cell again if it is free; null when full. */
    public int[] findNearestVacantArea(int x, int y, int[] result) {
        int[] cell = result != null ? result : new int[2];
        pointToCellExact(x, y, cell);
        if (!mOccupied[cell[0]][cell[1]]) {
            return cell;
        }
        int bestX = -1;
        int bestY = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mCountX; i++) {
            for (int j = 0; j < mCountY; j++) {
                if (!mOccupied[i][j]) {
                    // Distance in whole cells from the pointed cell; ties keep the first found,
                    // scanning column by column.
                    double d = Math.hypot(i - cell[0], j - cell[1]);
                    if (d < best) {
                        best = d;
                        bestX = i;
                        bestY = j;
                    }
                }
            }
        }
        // Every cell is taken: null is returned, and result still holds the pointed cell.
        if (bestX < 0) {
            return null;
        }
        cell[0] = bestX;
        cell[1] = bestY;
        return cell;
    }

    /** Shows the cell a drag would drop on; a negative cell clears it. */
    public void visualizeDropLocation(int cellX, int cellY) {
        // Redraws only when the cell changes, not on every drag move.
        if (mDragCell[0] != cellX || mDragCell[1] != cellY) {
            mDragCell[0] = cellX;
            mDragCell[1] = cellY;
            invalidate();
        }
    }

    public void cellToPoint(int cellX, int cellY, int[] result) {
        // Top left corner of the logical cell; unlike drawGrid, it does not mirror the column.
        result[0] = getPaddingLeft() + cellX * mCellWidth;
        result[1] = getPaddingTop() + cellY * mCellHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both run before the children are drawn, so they appear under the icons.
        drawPageBackground(canvas);
        drawGrid(canvas);
    }

    /** Draws the outline of the cell under a drag. */
    protected void drawGrid(Canvas canvas) {
        if (mDragCell[0] >= 0 && mDragCell[1] >= 0) {
            // Mirrors the column to match where the container places children.
            int col = mShortcutsAndWidgets.invertLayoutHorizontally()
                    ? mCountX - mDragCell[0] - 1 : mDragCell[0];
            int left = getPaddingLeft() + col * mCellWidth;
            int top = getPaddingTop() + mDragCell[1] * mCellHeight;
            // Insetting by the stroke width keeps the stroke inside the cell; the corner radius is
            // 8 times that width, so a 6 pixel stroke gives 48.
            float inset = mGridPaint.getStrokeWidth();
            canvas.drawRoundRect(left + inset, top + inset, left + mCellWidth - inset,
                    top + mCellHeight - inset, 8 * inset, 8 * inset, mGridPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed sizes above zero replace the spec sizes; the spec mode is not used.
        int width = mFixedWidth > 0 ? mFixedWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = mFixedHeight > 0 ? mFixedHeight : MeasureSpec.getSize(heightMeasureSpec);
        int contentW = width - getPaddingLeft() - getPaddingRight();
        int contentH = height - getPaddingTop() - getPaddingBottom();
        // Integer division leaves the remainder unused: a content width of 1040 over 4 columns
        // gives 260, and with no columns the cell is 0.
        mCellWidth = mFixedCellWidth > 0 ? mFixedCellWidth : mCountX > 0 ? contentW / mCountX : 0;
        mCellHeight = mFixedCellHeight > 0 ? mFixedCellHeight : mCountY > 0 ? contentH / mCountY : 0;
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        // The container is measured to exactly the content area, after it has the new cell sizes.
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(contentW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentH, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the container inside the padding, in this view's own coordinates.
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    /**
     * Where a child sits: its cell and span, and the pixel position worked out from them by setup.
     * While useTmpCoords is set the temporary cell is used; an unlocked child keeps x and y as set.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * The permanent cell, used while useTmpCoords is false.
         */
        public int cellX;
        public int cellY;
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        public int cellHSpan;
        public int cellVSpan;
        /**
         * While false, setup leaves x, y, width and height alone, as during an animated move.
         */
        public boolean isLockedToGrid = true;
        public boolean canReorder = true;
        /**
         * Pixel position within the container, written by setup.
         */
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // setup replaces the MATCH_PARENT sizes while the child is locked to the grid.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            // Cell 0, 0 with a one-cell span.
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(LayoutParams source) {
            // Copies only the cell and span; the temporary cell and the flags start at their
            // defaults.
            super(source);
            cellX = source.cellX;
            cellY = source.cellY;
            cellHSpan = source.cellHSpan;
            cellVSpan = source.cellVSpan;
        }

        public void setup(int cellWidth, int cellHeight, int colCount, boolean invertHorizontally) {
            if (isLockedToGrid) {
                int myCellX = useTmpCoords ? tmpCellX : cellX;
                int myCellY = useTmpCoords ? tmpCellY : cellY;
                if (invertHorizontally) {
                    // Example: 4 columns, cellX 0 and span 2 give column 2, so the item covers the
                    // same width from the other edge.
                    myCellX = colCount - myCellX - cellHSpan;
                }
                // Example: cell width 260, span 2 and margins of 10 give a width of 500; at column
                // 2, x is 530.
                width = cellHSpan * cellWidth - leftMargin - rightMargin;
                height = cellVSpan * cellHeight - topMargin - bottomMargin;
                x = myCellX * cellWidth + leftMargin;
                y = myCellY * cellHeight + topMargin;
            }
        }

        /**
         * These set the params' own fields, not the view's position or translation.
         */
        public void setX(int x) {
            this.x = x;
        }

        public int getX() {
            return x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            // Shows only the permanent cell.
            return "(" + cellX + ", " + cellY + ")";
        }
    }

    // ---- page background, which page transitions (TouchWizEffect) fade in as a page tilts

    private float mBackgroundAlpha;
    /**
     * The running fade, kept so that a new value or a new fade can cancel it.
     */
    private ValueAnimator mBackgroundFade;

    public void setBackgroundAlpha(float alpha) {
        // Cancelling stops the fade's updates from overwriting the new value.
        if (mBackgroundFade != null) {
            mBackgroundFade.cancel();
        }
        mBackgroundAlpha = alpha;
        invalidate();
    }

    /** Fades the page background out from its present alpha. */
    public void setBackgroundAlphaWithAnim() {
        if (mBackgroundFade != null) {
            mBackgroundFade.cancel();
        }
        // Starts from the present alpha, so an interrupted fade continues without a jump; the
        // duration is ValueAnimator's default.
        mBackgroundFade = ValueAnimator.ofFloat(mBackgroundAlpha, 0f);
        mBackgroundFade.addUpdateListener(a -> {
            mBackgroundAlpha = (Float) a.getAnimatedValue();
            invalidate();
        });
        mBackgroundFade.start();
    }

    private void drawPageBackground(Canvas canvas) {
        if (mBackgroundAlpha > 0) {
            int color = mGridPaint.getColor();
            Paint.Style style = mGridPaint.getStyle();
            mGridPaint.setStyle(Paint.Style.FILL);
            // setColor also sets the alpha, so setAlpha must come after it; example: a background
            // alpha of 0.5 gives 25 out of 0x33.
            mGridPaint.setColor(0x33FFFFFF);
            mGridPaint.setAlpha((int) (0x33 * Math.min(1f, mBackgroundAlpha)));
            float r = 8 * mGridPaint.getStrokeWidth();
            // Covers the whole view, padding included.
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, mGridPaint);
            mGridPaint.setStyle(style);
            // Restoring the colour also restores the alpha changed above.
            mGridPaint.setColor(color);
        }
    }
}
