/*
 * Hotseat grid that grows or shrinks by one cell along its single row or column while items slide
 * into place. collapseLayout removes one cell and shifts each item that follows an empty cell back
 * into it; expandLayout adds a cell, picks the one nearest a drop coordinate and pushes later
 * items forward to leave it free. Both recompute the cell size, reset the grid and container
 * dimensions, then for each child compute target pixels with setup, rewind to the old pixels and
 * animate between them, keeping each animator in mReorderAnimators until it ends.
 */
package com.dravinor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class HotseatCellLayout extends CellLayout {

    /**
     * Static, so the orientation read by the most recently constructed instance is shared by all
     * instances.
     */
    private static boolean mIsLandscape;
    public final int MAX_NUM;
    /**
     * True only in landscape with config_hotseatVertical set; then the hotseat is a column and
     * changes run along Y, otherwise along X.
     */
    public boolean mVertical;

    public HotseatCellLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.MAX_NUM = context.getResources().getInteger(R.integer.config_hotseat_column);
        mIsLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean vertical = context.getResources().getBoolean(R.bool.config_hotseatVertical);
        mVertical = mIsLandscape && vertical;
    }

    @Override
    protected final void drawGrid(Canvas canvas) {
    }

    @Override
    protected final void onMeasure(int i, int i1) {
        super.onMeasure(i, i1);
    }

    public final void collapseLayout() {
        // i is the new cell count along the active axis, one less than now; i2 is the new column
        // count, 0 in vertical mode where only the check below uses it.
        final int i = (this.mVertical ? getCountY() : getCountX()) - 1;
        final int i2 = this.mVertical ? 0 : i;
        if (i2 >= 0 && i >= 0 && getCountX() >= 0 && getCountY() >= 0) {
            ShortcutAndWidgetContainer shortcutAndWidgetContainer = getShortcutsAndWidgets();
            int max = this.mCellWidth;
            int max2 = this.mCellHeight;
            // Cell length along the axis is the padded length split over the new count: 1000 px
            // width, no padding and 5 cells give i of 4 and 250 px cells. A count of 0 keeps the
            // whole length as one cell.
            if (this.mVertical) {
                int h = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
                if (i != 0) {
                    h /= i;
                }
                max2 = h;
            } else {
                int h = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
                if (i2 != 0) {
                    h /= i2;
                }
                max = h;
            }
            // The loop spans the old count so the last cell, which is gone from the new grid, is
            // still visited and its item moved.
            int i3 = this.mVertical ? this.getCountY() : this.getCountX();
            int i4 = 0;
            // Cell freed most recently; following items move into it
            int index = -1;
            if (this.mVertical) {
                // The grid shrinks before the loop, so items are placed against the new
                // dimensions.
                this.setGridSizeWithoutInvalidate(this.getCountX(), i);
            } else {
                this.setGridSizeWithoutInvalidate(i2, this.getCountY());
            }
            shortcutAndWidgetContainer.setCellDimensions(max, max2, this.getCountX());
            while (i4 < i3) {
                View replace;
                if (this.mVertical) {
                    replace = shortcutAndWidgetContainer.getChildAt(0, i4);
                } else {
                    replace = shortcutAndWidgetContainer.getChildAt(i4, 0);
                }
                if (replace == null) {
                    index = i4;
                } else {
                    ItemInfo tiem = (ItemInfo) replace.getTag();
                    Object p = replace.getLayoutParams();
                    if (p instanceof CellLayout.LayoutParams) {
                        CellLayout.LayoutParams lp;
                        lp = (CellLayout.LayoutParams) p;
                        int cookiePrevX = lp.x;
                        int cookiePrevY = lp.y;
                        // Each item after a gap takes the gap and leaves its own cell as the next
                        // gap, updating its tag info too: for A,_,B,C the empty cell 1 sets index
                        // 1, B moves to 1 and index becomes 2, then C moves to 2, ending as A,B,C.
                        // Items before the first gap keep their cell.
                        if (index >= 0) {
                            int oldCell;
                            if (this.mVertical) {
                                oldCell = lp.cellY;
                                lp.cellY = index;
                                tiem.cellY = index;
                            } else {
                                oldCell = lp.cellX;
                                lp.cellX = index;
                                tiem.cellX = index;
                            }
                            index = oldCell;
                        }

                        lp.tmpCellX = lp.cellX;
                        lp.tmpCellY = lp.cellY;
                        lp.isLockedToGrid = true;
                        // setup runs locked to the grid to derive the target pixel x and y from
                        // the new cell and size; the flags are then restored and lp.x/y rewound to
                        // the old pixels so the animation starts where the item was.
                        boolean useTmpCoords = lp.useTmpCoords;
                        if (this.mVertical) {
                            lp.setup(this.mCellWidth, max2,
                                    this.getCountX(), shortcutAndWidgetContainer.invertLayoutHorizontally());
                        } else {
                            lp.setup(max, this.mCellHeight,
                                    this.getCountX(), shortcutAndWidgetContainer.invertLayoutHorizontally());
                        }
                        lp.isLockedToGrid = false;
                        lp.useTmpCoords = useTmpCoords;
                        int x = lp.x;
                        int y = lp.y;
                        lp.setX(cookiePrevX);
                        lp.setY(cookiePrevY);
                        markCellsAsOccupiedForView(replace);
                        ValueAnimator va = LauncherAnimUtils.ofFloat(new float[]{0.0f, 1.0f});
                        va.setDuration(350L);
                        // Stored under the params key; the end listener removes the entry whether
                        // or not the animation was cancelled.
                        this.mReorderAnimators.put(lp, va);
                        va.addUpdateListener(new CollapseMoveListener(lp, cookiePrevX,
                                x, cookiePrevY, y, replace));

                        final View child2 = replace;
                        va.addListener(new AnimatorListenerAdapter() {
                            boolean cancelled = false;

                            @Override
                            public final void onAnimationCancel(Animator animator) {
                                this.cancelled = true;
                            }

                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                // Only a completed slide locks the params to the grid again and
                                // relayouts; a cancelled one leaves the params unlocked.
                                if (!this.cancelled) {
                                    lp.isLockedToGrid = true;
                                    child2.requestLayout();
                                }
                                if (HotseatCellLayout.this.mReorderAnimators.containsKey(lp)) {
                                    HotseatCellLayout.this.mReorderAnimators.remove(lp);
                                }
                            }
                        });
                        va.start();
                    }
                }
                i4++;
            }
        }
    }

    /**
     * f and f1 are the drop x and y; only the one on the active axis is used to choose the cell
     * left free for the new item.
     */
    public final void expandLayout(float f, float f1) {
        int i;
        int i2;
        int i3;
        // Nothing changes once either count reaches the configured maximum.
        if (this.getCountX() >= this.MAX_NUM || this.getCountY() >= this.MAX_NUM) {
            return;
        }
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = getShortcutsAndWidgets();
        int childCount = shortcutAndWidgetContainer.getChildCount();
        if (mVertical) {
            i2 = getCountY() + 1;
            // Refuses to add a cell when it would leave more than one cell beyond the child count:
            // with 3 children and 4 columns, 5 exceeds 4 and the method returns.
            if (i2 > childCount + 1) {
                return;
            }
            i = 0;
        } else {
            i = getCountX() + 1;
            if (i > childCount + 1) {
                return;
            }
            i2 = 0;
        }

        int i4 = mCellWidth;
        int i5 = mCellHeight;
        if (mVertical) {
            // Cell length along the axis is the padded length split over the new count; i3 ends as
            // the column width to apply, which is mCellWidth in vertical mode.
            i5 = ((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom());
            i3 = i4;
            if (i2 != 0) {
                i5 /= i2;
                i3 = i4;
            }
        } else {
            i4 = ((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight());
            i3 = i4;
            if (i != 0) {
                i4 /= i;
                i3 = i4;
            }
        }

        int num = Integer.MAX_VALUE;
        int[] iArr = {0, 0};

        // Find the cell nearest to the drop position
        int i8 = i2;
        int i9;
        // Picks the new cell whose centre, half a cell plus index times cell length from zero, is
        // closest to the drop coordinate: with 200 px cells and x 450 the centres are 100, 300,
        // 500, so cell 2 at distance 50 wins. Ties keep the lower index.
        if (mVertical) {
            i9 = num;
            int i10 = 0;
            while (i10 < i8) {
                float y = f1 - (i5 / 2 + i10 * i5);
                int k = i9;
                if (Math.abs(y) < i9) {
                    k = (int) Math.abs(y);
                    iArr[1] = i10;
                }
                i10++;
                i9 = k;
            }
        } else {
            i9 = num;
            int i10 = 0;
            while (i10 < i) {
                float x = f - (i4 / 2 + i10 * i4);
                int k = i9;
                if (Math.abs(x) < i9) {
                    k = (int) Math.abs(x);
                    iArr[0] = i10;
                }
                i10++;
                i9 = k;
            }
        }

        // The axis that did not grow was zeroed earlier and is restored to its current count
        // before resizing the grid.
        if (mVertical) {
            i = getCountX();
        } else {
            i2 = getCountY();
        }

        setGridSizeWithoutInvalidate(i, i2);
        shortcutAndWidgetContainer.setCellDimensions(i3, i5, getCountX());

        for (int j2 = 0; j2 < shortcutAndWidgetContainer.getChildCount(); j2++) {
            View view = shortcutAndWidgetContainer.getChildAt(j2);
            if (!(view.getLayoutParams() instanceof CellLayout.LayoutParams)) continue;

            ItemInfo itemInfo = (ItemInfo) view.getTag();
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();

            int x = lp.x;
            int y = lp.y;
            int cellX = lp.cellX;
            int cellY = lp.cellY;

            if (mVertical) {
                // Items at or after the chosen cell move one forward in both params and tag info,
                // freeing it: choosing 2 with items in 0 to 3 sends those in 2 and 3 to 3 and 4.
                if (lp.cellY >= iArr[1]) {
                    cellY++;
                    lp.cellY = cellY;
                    itemInfo.cellY++;
                }
            } else if (lp.cellX >= iArr[0]) {
                cellX++;
                lp.cellX = cellX;
                itemInfo.cellX++;
            }

            lp.tmpCellX = lp.cellX;
            lp.tmpCellY = lp.cellY;
            lp.isLockedToGrid = true;
            boolean useTmpCoords = lp.useTmpCoords;
            // useTmpCoords is cleared only during setup; the target pixels are then read and
            // lp.x/y rewound to the old ones for the slide.
            lp.useTmpCoords = false;
            if (mVertical) {
                lp.setup(mCellWidth, i5, getCountX(), shortcutAndWidgetContainer.invertLayoutHorizontally());
            } else {
                lp.setup(i3, mCellHeight, getCountX(), shortcutAndWidgetContainer.invertLayoutHorizontally());
            }

            lp.useTmpCoords = useTmpCoords;
            lp.isLockedToGrid = false;

            int x2 = lp.x;
            int y2 = lp.y;
            lp.setX(x);
            lp.setY(y);

            ValueAnimator va = LauncherAnimUtils.ofFloat(new float[]{0.0f, 1.0f});
            va.setDuration(350);
            mReorderAnimators.put(lp, va);
            va.addUpdateListener(new ExpandMoveListener(lp, x, x2, y, y2, view));

            va.addListener(new AnimatorListenerAdapter() {
                boolean canceled = false;

                @Override
                public final void onAnimationCancel(Animator animator) {
                    this.canceled = true;
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (!this.canceled) {
                        lp.isLockedToGrid = true;
                        view.requestLayout();
                    }
                    if (mReorderAnimators.containsKey(lp)) {
                        mReorderAnimators.remove(lp);
                    }
                }
            });
            va.start();
            markCellsAsOccupiedForView(view);
        }
    }
}
