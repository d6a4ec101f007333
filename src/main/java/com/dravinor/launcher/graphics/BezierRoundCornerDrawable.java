/*
 * Keeps one path built from the bounds and the radius, rebuilt when the bounds change or setRadius
 * is called, and fills it with one anti-aliased paint on each draw. The colour, alpha and filter
 * setters all act on that shared paint and invalidate.
 */
package com.dravinor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The side menu cards' background: its bounds filled in one colour, with corners drawn as cubic
 * Bezier curves of the given radius, which meet the straight edges more smoothly than arcs.
 */
public class BezierRoundCornerDrawable extends Drawable {

    /** The cards' colour when none is given: white, slightly see-through over the wallpaper. */
    private static final int CARD_COLOR = 0xF2FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Starts at 0, so until setRadius is called the path is a plain rectangle.
     */
    private float mRadius;

    public BezierRoundCornerDrawable() {
        mPaint.setColor(CARD_COLOR);
    }

    /**
     * The no-argument form restores the default card colour.
     */
    public void setColor() {
        setColor(CARD_COLOR);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        buildPath(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        buildPath(bounds);
    }

    private void buildPath(Rect b) {
        // The radius is clamped to half the shorter side. For a 300x100 card with radius 80, r is
        // 50, so the curves at each short end meet in the middle.
        float r = Math.min(mRadius, Math.min(b.width(), b.height()) / 2f);
        // the control points sit past the arc's, at 0.8 of the radius from each corner
        float c = r * 0.2f;
        mPath.reset();
        // The path starts where the top-left curve ends, so the last cubic returns exactly to this
        // point before close.
        mPath.moveTo(b.left + r, b.top);
        mPath.lineTo(b.right - r, b.top);
        // Each corner runs from r before the corner to r along the next edge, with control points
        // c from the corner. For example, r 40 gives c 8: from (right-40, top) with controls
        // (right-8, top) and (right, top+8) to (right, top+40).
        mPath.cubicTo(b.right - c, b.top, b.right, b.top + c, b.right, b.top + r);
        mPath.lineTo(b.right, b.bottom - r);
        mPath.cubicTo(b.right, b.bottom - c, b.right - c, b.bottom, b.right - r, b.bottom);
        mPath.lineTo(b.left + r, b.bottom);
        mPath.cubicTo(b.left + c, b.bottom, b.left, b.bottom - c, b.left, b.bottom - r);
        mPath.lineTo(b.left, b.top + r);
        mPath.cubicTo(b.left, b.top + c, b.left + c, b.top, b.left + r, b.top);
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
