/*
 * Wraps an icon drawable and, once flagged, draws a rounded "New" label over its top-right corner.
 * Size, opacity, alpha, color filter and bounds are passed through to the wrapped drawable, so the
 * wrapper lays out exactly like the icon it covers. The label is a NewTextDrawable whose size is
 * given in dp.
 */
package com.dravinor.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.FastBitmapDrawable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.util.UIUtils;

public final class NewAppDrawable extends Drawable {

    @NonNull
    private Drawable mDrawable;
    private boolean mShowNewBadge;
    private Context mContext;
    private Rect mTextBounds;
    private NewTextDrawable mNewTextDrawable;
    private int mNewTextDrawableWidth;
    private int mNewTextDrawableHeight;

    public NewAppDrawable(Launcher launcher, FastBitmapDrawable fastBitmapDrawable) {
        mContext = launcher;
        mDrawable = fastBitmapDrawable;
        Paint paint = new Paint(5);
        paint.setColor(-65536);
        mNewTextDrawable = new NewTextDrawable(launcher);
        mTextBounds = new Rect();
        // Fixed at 30 x 15 dp, independent of the icon's bounds.
        mNewTextDrawableWidth = UIUtils.dip2px(mContext, 30);
        mNewTextDrawableHeight = UIUtils.dip2px(mContext, 15);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        mDrawable.draw(canvas);
        if (mShowNewBadge) {
            // Recomputed on every draw from the current bounds; reusing mTextBounds avoids
            // allocating a Rect per frame, and giving the label bounds that differ makes it
            // recompute its corner radius.
            int left = getBounds().right - mNewTextDrawableWidth;
            int top = getBounds().top;
            int right = left + mNewTextDrawableWidth;
            int bottom = top + mNewTextDrawableHeight;
            mTextBounds.set(left, top, right, bottom);
            mNewTextDrawable.setBounds(mTextBounds);
            mNewTextDrawable.draw(canvas);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public final void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        // super keeps getBounds current for the label placement in draw; the wrapped icon gets the
        // same rect.
        super.setBounds(left, top, right, bottom);
        mDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public final void setBounds(@NonNull Rect rect) {
        super.setBounds(rect);
        mDrawable.setBounds(rect);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    public final void setShowNewBadge() {
        // The flag only ever turns on; invalidateSelf asks the host to redraw so the label
        // appears.
        mShowNewBadge = true;
        invalidateSelf();
    }
}
