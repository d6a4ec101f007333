/*
 * The focus listener records which view holds the focus and invalidates the RecyclerView. onDraw,
 * which RecyclerView calls before drawing its children, paints a translucent rounded rect at that
 * view's layout bounds. Items must install getFocusListener themselves for the highlight to follow
 * them.
 */
package com.dravinor.launcher.keyboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a highlight behind the item of a drawer list that has the keyboard focus; the items tell
 * it through the focus listener it hands out.
 */
public class FocusedItemDecorator extends RecyclerView.ItemDecoration {

    private final RecyclerView mContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mFocusedView;

    private final View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mFocusedView = v;
            } else if (mFocusedView == v) {
                mFocusedView = null;
            }
            mContainer.invalidate();
        }
    };

    public FocusedItemDecorator(RecyclerView container) {
        mContainer = container;
        mPaint.setColor(0x40FFFFFF);
    }

    public View.OnFocusChangeListener getFocusListener() {
        return mFocusListener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View view = mFocusedView;
        // A view that has been detached or belongs to another list gets no highlight.
        if (view == null || view.getParent() != parent) {
            return;
        }
        // Uses layout bounds, so any translation on the view is not followed.
        mRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // An 8 dp radius: at density 2.75 that is 22 px.
        float radius = view.getResources().getDisplayMetrics().density * 8;
        c.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
