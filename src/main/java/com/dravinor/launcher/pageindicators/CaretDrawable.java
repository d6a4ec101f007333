/*
 * Draws a stroked chevron pointing up, scaled to whatever bounds it is given, with a 24 dp
 * intrinsic size for layouts that ask for one. setAlpha and setColorFilter go straight to the
 * single paint and then redraw.
 */
package com.dravinor.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer handle's caret: an upward chevron, the sign that the drawer opens upwards.
 */
public class CaretDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mSize;

    public CaretDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 24 dp at density 2.5 rounds to 60 px, which serves as both intrinsic width
        // and height.
        mSize = Math.round(24 * density);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(3 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The chevron spans half the bounds' width and a quarter of their height, centred. For
        // example, 60x60 bounds give a 30x15 shape with its tip 7.5 px above the centre and its
        // ends 15 px to each side.
        float w = b.width() / 2f;
        float h = b.height() / 4f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The path is rebuilt on every draw, so it follows any change of bounds.
        mPath.reset();
        mPath.moveTo(cx - w / 2, cy + h / 2);
        mPath.lineTo(cx, cy - h / 2);
        mPath.lineTo(cx + w / 2, cy + h / 2);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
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
        // Reported as translucent because the stroke covers only part of the bounds and the alpha
        // can change.
        return PixelFormat.TRANSLUCENT;
    }
}
