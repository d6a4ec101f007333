/*
 * Paints one dot per page in onDraw, using the inherited page count and active page, spaced evenly
 * and centred both ways in the view. Setting the active or inactive colour at runtime triggers a
 * redraw.
 */
package com.dravinor.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dravinor.launcher.Launcher;

/**
 * Page markers drawn as a centred row of dots, the current page's dot in the active colour.
 */
public class PageIndicatorDots extends PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mActiveColor = 0xFFFFFFFF;
    private int mInActiveColor = 0x80FFFFFF;

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        // The radius scales with density; for example, it is 7 px at density 2.
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setActiveColor(int color) {
        mActiveColor = color;
        invalidate();
    }

    public void setInActiveColor(int color) {
        mInActiveColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for zero pages, where the row-width formula would come out negative.
        if (mNumPages <= 0) {
            return;
        }
        float gap = mRadius * 3;
        // Each dot is 2r wide with a 3r gap between dots. For example, 3 pages at r = 7 give a row
        // of 3*14 + 2*21 = 84 px.
        float width = mNumPages * mRadius * 2 + (mNumPages - 1) * gap;
        // x starts at the first dot's centre, one radius in from the row's left edge.
        float x = (getWidth() - width) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNumPages; i++) {
            // An active page outside 0..count-1 leaves every dot in the inactive colour.
            mPaint.setColor(i == mActivePage ? mActiveColor : mInActiveColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + gap;
        }
    }
}
