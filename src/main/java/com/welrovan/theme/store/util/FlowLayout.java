/*
 * ViewGroup that places children left to right in rows and starts a new row when the next child,
 * margins included, would pass the right padding. onMeasure works out each child's rectangle and
 * stores it as the child's tag, and onLayout only applies those tags, so layout depends on a prior
 * measure of the same children. For wrap_content, the width is the end of the row if everything
 * fits on one row and the full line width otherwise; the height is the stacked row heights plus
 * bottom padding.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class FlowLayout extends ViewGroup {

    public String label;
    public boolean cleared;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        // This is the right limit a row may reach; for example, a width of 720 with 16 right
        // padding allows rows up to 704.
        int lineMaxWidth = selfWidth - getPaddingRight();
        // paddingLeft is reused as the running x cursor and paddingTop as the y of the current
        // row.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom;
        int paddingRight;
        int currentMaxHeight = 0;
        boolean isFirstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Children must carry MarginLayoutParams; the generate methods below supply them for
            // inflated and default-added children.
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            int childMarginWidth = lp.leftMargin + lp.rightMargin + childWidth;
            int childMarginHeight = lp.topMargin + lp.bottomMargin + childHeight;
            // A child wraps when it would overflow; for example, a cursor at 600 plus a 150 wide
            // child gives 750 > 704, so it moves down. A first child wider than the line also
            // wraps, onto a row offset by 0.
            if ((paddingLeft + childMarginWidth) > lineMaxWidth) {
                isFirstLine = false;
                paddingLeft = getPaddingLeft() + getPaddingRight();
                // The finished row's tallest child sets how far the next row drops.
                paddingTop += currentMaxHeight;
                currentMaxHeight = childMarginHeight;
            }
            currentMaxHeight = Math.max(currentMaxHeight, childMarginHeight);
            paddingLeft = paddingLeft + childMarginWidth;
            // The rectangle is derived back from the advanced cursor; for example, a cursor of 16
            // and a 100 wide child with margins 8 and 8 moves the cursor to 132, so left = 24 and
            // right = 124.
            int left = paddingLeft - childMarginWidth + lp.leftMargin;// 当前childView左上角X坐标
            int top = paddingTop + lp.topMargin;// 当前childView左上角Y坐标
            int right = paddingLeft - lp.rightMargin;// 当前childView右下角X坐标
            int bottom = paddingTop + childMarginHeight - lp.bottomMargin;// 当前childView右下角Y坐标
            Rect rect = new Rect(left, top, right, bottom);
            // The tag is overwritten with the rectangle, so any other tag on a child is lost.
            childView.setTag(rect);
        }
        HashMap<String, Integer> rect = new HashMap<>();
        // A single row reports the cursor (the last child's right edge plus its margin); several
        // rows report the full line width.
        paddingRight = isFirstLine ? paddingLeft : lineMaxWidth;
        rect.put("allChildWidth", paddingRight);
        paddingBottom = paddingTop + currentMaxHeight;
        rect.put("allChildHeight", paddingBottom + getPaddingBottom());
        int resultWidth = 0;
        int resultHeight = 0;
        // UNSPECIFIED width matches no case here, so the measured width stays 0.
        switch (widthMode) {
            case MeasureSpec.EXACTLY: //精确的单位，如100dp,match_parent
                resultWidth = selfWidth;
                break;
            case MeasureSpec.AT_MOST: //wrap_content
                resultWidth = rect.get("allChildWidth");
                break;
        }
        // Every mode except EXACTLY, including UNSPECIFIED, uses the content height.
        switch (heightmode) {
            case MeasureSpec.EXACTLY: //精确的单位，如100dp,match_parent
                resultHeight = selfHeight;
                break;
            default: //wrap_content
                resultHeight = rect.get("allChildHeight");
                break;
        }
        setMeasuredDimension(resultWidth, resultHeight);

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This lets layout_margin attributes from XML reach the margin math in onMeasure.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // This relies on the Rect stored in onMeasure; a child not yet measured here would
            // have no Rect tag.
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
