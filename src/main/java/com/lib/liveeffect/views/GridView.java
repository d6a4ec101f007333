/*
 * Splits its width into columns and its height into rows; every child is measured to exactly one
 * cell, and children are placed left to right then top to bottom, with any child past rows times
 * columns left unplaced.
 */
package com.lib.liveeffect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in equal cells, row by row, in a fixed number of rows and columns; the
 * colour swatch grids of the effect settings.
 */
public class GridView extends ViewGroup {
    private int rows = 1;
    private int columns = 1;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int rows, int columns) {
        // Clamped to at least 1, so the divisions in measure and layout never divide by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / columns;
        // With no height limit the cells are square: 300 px wide over 3 columns gives 100 px
        // cells, so 2 rows measure 200 px tall.
        int cellHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? cellWidth : height / rows;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? cellHeight * rows : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Integer division drops the remainder: 301 px over 3 columns gives 100 px cells and 1 px
        // spare on the right.
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / rows;
        for (int i = 0; i < getChildCount() && i < rows * columns; i++) {
            View child = getChildAt(i);
            int x = (i % columns) * cellWidth;
            int y = (i / columns) * cellHeight;
            child.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
