/*
 * Turns touch events into an ordered list of cells on a 3x3 grid. ACTION_DOWN clears any old
 * pattern and starts a new one. Each move, including its batched historical points, is hit-tested
 * against the cell centres, and new cells are appended through addCell. ACTION_UP hands a copy of
 * the list to the listener. mPattern holds the order and mDrawn marks the same cells on a grid for
 * quick duplicate checks; clearPattern resets both together. onDraw links the cell centres into a
 * path, stretches it to the finger while a drawing is in progress, and colours everything by the
 * display mode.
 */
package com.dravinor.launcher.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 pad of dots: a finger drawn over them links the dots it passes into a pattern, which the
 * listener gets when the finger lifts.
 */
public class LockPatternView extends View {

    /** The pattern as drawn. */
    public static final int DISPLAY_MODE_CORRECT = 1;
    /** The pattern shown in red, as not the expected one. */
    public static final int DISPLAY_MODE_WRONG = 3;

    /** One dot of the pad. */
    public static final class Cell {
        /**
         * Row and column each run from 0 to 2.
         */
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected(ArrayList<Cell> pattern);
    }

    /**
     * Kept in step with mDrawn: every cell added here is flagged there, so a dot joins a pattern
     * at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mDrawn = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private OnPatternListener mListener;
    private int mDisplayMode = DISPLAY_MODE_CORRECT;
    private boolean mInputEnabled = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw reads it to decide whether to
     * draw the trailing line.
     */
    private boolean mInProgress;
    /**
     * The latest finger position, where the trailing line ends while a drawing is in progress.
     */
    private float mLastX;
    private float mLastY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width scales with density; for example, it is 18 px at density 3.
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawn) {
            java.util.Arrays.fill(row, false);
        }
        // Resetting the mode here means the wrong-pattern colour lasts only until the next clear,
        // which every touch down performs.
        mDisplayMode = DISPLAY_MODE_CORRECT;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    private float cellCenterX(int column) {
        // Padding is taken off first and the rest is split into three equal columns. For example,
        // a width of 300 with 30 padding on each side gives w = 80 and column centres at 70, 150
        // and 230.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        return getPaddingLeft() + w * column + w / 2f;
    }

    private float cellCenterY(int row) {
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return getPaddingTop() + h * row + h / 2f;
    }

    /** The dot within reach of the point, or null. */
    private Cell hitCell(float x, float y) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        // A hit needs the point to lie within 35% of the smaller cell side of a centre on both
        // axes, so the zone is a square, not a circle. With 80x80 cells the reach is 28 px, so
        // points between dots add nothing.
        float reach = Math.min(w, h) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // The reach is under half a cell, so zones never overlap and the first match is
                // the only one.
                if (Math.abs(x - cellCenterX(column)) <= reach && Math.abs(y - cellCenterY(row)) <= reach) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A dot already in the pattern is ignored, so crossing it again neither duplicates nor
        // reorders it.
        if (mDrawn[cell.row][cell.column]) {
            return;
        }
        // A dot passed over between the last one and this one joins the pattern first.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Only a move of 0 or 2 on each axis has a dot exactly halfway. For example, from
            // (0,0) to (2,2) both deltas are 2, so the middle is (1,1) and the pattern reads 1, 5,
            // 9. A move from (0,0) to (1,2) passes over no dot.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                // Halving a delta of ±2 gives ±1 and halving 0 gives 0, so the middle is always a
                // whole cell.
                Cell middle = new Cell(last.row + dRow / 2, last.column + dColumn / 2);
                if (!mDrawn[middle.row][middle.column]) {
                    mDrawn[middle.row][middle.column] = true;
                    mPattern.add(middle);
                    if (mListener != null) {
                        mListener.onPatternCellAdded();
                    }
                }
            }
        }
        mDrawn[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            mListener.onPatternCellAdded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while input is off leaves the touch unhandled by this view.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        // The position is stored before the switch, so every action, UP and CANCEL included,
        // records the latest finger position.
        mLastX = event.getX();
        mLastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch down starts afresh, discarding the previous pattern and any
                // wrong-mode colour.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                // The touch may land between dots; the pattern then begins at the first dot the
                // finger reaches while moving.
                Cell first = hitCell(mLastX, mLastY);
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                if (first != null) {
                    addCell(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points are checked first and in order, so a quick swipe that passes a
                // dot between two events still adds it in the right place.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    Cell passed = hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
                    if (passed != null) {
                        addCell(passed);
                    }
                }
                Cell cell = hitCell(mLastX, mLastY);
                if (cell != null) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mInProgress = false;
                // A touch that never reached a dot reports nothing. The listener gets a copy, so
                // later clears of mPattern do not empty its list.
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                // A cancel clears the pattern and reports the clear; it never reports a detected
                // pattern.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DISPLAY_MODE_WRONG ? 0xFFE53935 : 0xFF1E88E5;
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float radius = w * 0.08f;
        // The path is rebuilt from scratch on every draw.
        mPath.rewind();
        for (int i = 0; i < mPattern.size(); i++) {
            Cell cell = mPattern.get(i);
            if (i == 0) {
                mPath.moveTo(cellCenterX(cell.column), cellCenterY(cell.row));
            } else {
                mPath.lineTo(cellCenterX(cell.column), cellCenterY(cell.row));
            }
        }
        // The segment to the finger is drawn only mid-drawing; after the finger lifts, the line
        // ends on the last dot.
        if (mInProgress && !mPattern.isEmpty()) {
            mPath.lineTo(mLastX, mLastY);
        }
        mPathPaint.setColor(color);
        canvas.drawPath(mPath, mPathPaint);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Drawn dots take the mode's colour at twice the radius; the others keep a fixed
                // idle colour at the base radius, which is 8% of a column's width.
                mDotPaint.setColor(mDrawn[row][column] ? color : 0xFF9E9E9E);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), mDrawn[row][column] ? radius * 2 : radius, mDotPaint);
            }
        }
    }
}
