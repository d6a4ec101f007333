/*
 * Owns a SlidingTabIndicator built from this view's SlidingTabIndicator styled attributes. The
 * indicator is bound once the inflated children exist and is drawn over the children on every draw
 * pass.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.dravinor.launcher.R;

/** The row of tabs above a PagedViewSimple, drawing the sliding indicator under the tabs. */
public class SlidingTabIndicatorScrollView extends HorizontalScrollView {
    private final SlidingTabIndicator mTabIndicator;

    public SlidingTabIndicatorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabIndicator);
        mTabIndicator = new SlidingTabIndicator(this, a);
        // After recycle the array may no longer be read, so the indicator must take what it needs
        // from it in its constructor.
        a.recycle();
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Done here because the tab children exist only once inflation has finished.
        mTabIndicator.bindViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after the children are drawn so the indicator lands on top of the tabs.
        mTabIndicator.draw(canvas);
    }

    public SlidingTabIndicator getTabIndicator() {
        return mTabIndicator;
    }
}
