/*
 * Draws a filled rounded pill with the word "New" centred in it, using one paint for both
 * background and text. Nothing is drawn until bounds have been set, since the rectangle and corner
 * radius are only captured in onBoundsChange.
 */
package com.dravinor.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NewTextDrawable extends Drawable {

    private int mTextSize;
    private String mText;
    private int mTextColor;
    private int mBackgroundColor;
    private Paint mPaint;
    private Context mContext;
    private Rect mRect;
    private int mRadius;

    public NewTextDrawable(Context context) {
        mContext = context;
        mPaint = new Paint(1);
        mPaint.setStyle(Paint.Style.FILL);
        // The size is converted from the given unit to pixels for the current display and rounded
        // to a whole number.
        mTextSize = Math.round(TypedValue.applyDimension(2, 9, mContext.getResources().getDisplayMetrics()));
        mText = "New";
        mTextColor = -1;
        mBackgroundColor = -1432539;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        if (mRect != null) {
            mPaint.setColor(mBackgroundColor);
            canvas.drawRoundRect((float) mRect.left, (float) mRect.top, (float) mRect.right, (float) mRect.bottom, (float) mRadius, (float) mRadius, mPaint);
            mPaint.setTextSize((float) mTextSize);
            mPaint.setColor(mTextColor);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Puts the baseline where the glyph box is centred on the rect: with top -10 and
            // bottom 3, the baseline sits 13/2 - 3 = 3.5 px below the centre, so the box runs from
            // 6.5 above to 6.5 below.
            float centerY = (((((fontMetrics.bottom - fontMetrics.top) / 2.0f) - fontMetrics.bottom) + ((float) mRect.centerY())));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mText, (float) mRect.centerX(), centerY, mPaint);
        }
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        mRect = rect;
        // Half the height gives fully round ends.
        mRadius = mRect.height() / 2;
        invalidateSelf();
    }

    @Override
    public final void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
