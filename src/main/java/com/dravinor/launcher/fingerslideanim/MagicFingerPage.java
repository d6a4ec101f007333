/*
 * Lays its children out as a fixed grid of mColumns by mRows cells, five by two unless changed,
 * with equal gaps around and between cells. onMeasure measures every child and records the largest
 * child size in fields. onLayout then uses those fields to size the cells and spread the leftover
 * space as gaps, so layout depends on a preceding measure pass. A child's MyLayoutParams margins
 * shift it inside its cell.
 */
package com.dravinor.launcher.fingerslideanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MagicFingerPage extends ViewGroup {
    private Context mContext;

    /**
     * 列
     */
    private int mColumns = 5;
    /**
     * 行
     */
    private int mRows = 2;

    //列间距
    private int intervalX;

    //子view的最大宽高
    private int mChildMaxW;
    /**
     * These two maxima persist across measure passes and are only ever raised, so they hold the
     * largest child size seen so far.
     */
    private int mChildMaxH;

    public MagicFingerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFingerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Views added without params, such as ones inflated with no root, get these defaults. The
        // casts in onMeasure and onLayout, and measureChildWithMargins, rely on each child holding
        // MyLayoutParams.
        return new MyLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MyLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MyLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        //计算列间距
        intervalX = (getWidth() - mColumns * mChildMaxW - getPaddingStart() - getPaddingEnd()) / (mColumns + 1);
        // The same split is done vertically, over mRows + 1 gaps.
        int intervalY = (getHeight() - mRows * mChildMaxH - getPaddingTop() - getPaddingBottom()) / (mRows + 1);

        int topMargin = intervalY + getPaddingTop();
        int leftMargin = intervalX + getPaddingStart();

        int top, left;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int child_mes_width = child.getMeasuredWidth();
            int child_mes_height = child.getMeasuredHeight();
            MyLayoutParams params = (MyLayoutParams) child.getLayoutParams();
            // Every mColumns children start a new row, so with 5 columns, children 5 and 10 wrap.
            // Children past mRows * mColumns are still placed, in rows further down.
            if (i != 0 && (i % mColumns == 0)) {
                //累计到下一行
                leftMargin = intervalX + getPaddingStart();
                topMargin = topMargin + mChildMaxH + intervalY;
            }
            left = leftMargin + params.leftMargin;
            top = topMargin + params.topMargin;
            // The cell pitch is the widest child plus the gap; in the example above, the left
            // edges fall at 41, 232, 423, 614 and 805.
            leftMargin = (leftMargin + mChildMaxW + intervalX);
            // Each child keeps its measured size, so a smaller child sits at the top-left of its
            // cell, offset only by its margins.
            child.layout(left, top, left + child_mes_width, top + child_mes_height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children are measured against the page's own specs with no space marked as used, so
            // any child may ask for the whole page.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        int childMaxWidth = 0;
        int childMaxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int child_mes_width = child.getMeasuredWidth();
            int child_mes_height = child.getMeasuredHeight();

            //设置宽高
            MyLayoutParams params = (MyLayoutParams) child.getLayoutParams();
            if (child_mes_width > mChildMaxW) {
                mChildMaxW = child_mes_width;
            }

            if (child_mes_height > mChildMaxH) {
                mChildMaxH = child_mes_height;
            }

            int childWidth = params.leftMargin + params.rightMargin + child_mes_width;
            int childHeight = params.topMargin + params.bottomMargin + child_mes_height;

            if (childWidth > childMaxWidth) {
                childMaxWidth = childWidth;
            }

            if (childHeight > childMaxHeight) {
                childMaxHeight = childHeight;
            }
        }
        // For a dimension that is not EXACTLY, the page asks for the largest margin-inclusive
        // child size times the column or row count plus padding, with nothing added for gaps. For
        // example, 160 wide over 5 columns gives 800 plus padding. An EXACTLY spec is taken as
        // given.
        width = childMaxWidth * mColumns + getPaddingStart() + getPaddingEnd();
        height = childMaxHeight * mRows + getPaddingTop() + getPaddingBottom();
        // 设置wrap_content
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : width,
                heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : height);
    }

    public static class MyLayoutParams extends MarginLayoutParams {

        public MyLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public MyLayoutParams(int width, int height) {
            super(width, height);
        }

        public MyLayoutParams(LayoutParams source) {
            super(source);
        }
    }

    public void setColumns(int columns) {
        // requestLayout runs a new measure and layout pass, so the gaps and row wrapping follow
        // the new count.
        this.mColumns = columns;
        // 重新布局,调用onLayout方法
        requestLayout();
    }

    public void setRows(int rows) {
        this.mRows = rows;
        // 重新布局,调用onLayout方法
        requestLayout();
    }
}
