/*
 * Paints a search-bar background in one of five shapes chosen by an integer and filled with one
 * color; shapes 3 and 4 can also show a logo bitmap. The constructor copies the logo resource IDs
 * from R.array.logos and builds the first bitmap. draw reads mShape, mColor and mBmp on every
 * call. setLogo, setScaleLogo and update change that state and call invalidateSelf so the next
 * draw shows it. Logos are drawn at their intrinsic size or scaled to 70%.
 */
package com.dravinor.launcher.qsb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;

public final class SearchDrawable extends Drawable {
    private int mShape;
    private int mColor;
    private Paint mPaint;
    private Paint mRectPaint;
    private Context mContext;
    private int mStart;
    /**
     * Alpha out of 255, so 51 is 20% opacity.
     */
    private int mDefaultAlpha = 51;
    private Bitmap mBmp;
    private int[] mLogoIds;
    private int mLogo;
    private int mRoundStart;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        this.mShape = shape;
        this.mColor = color;
        this.mLogo = logo;
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.BLACK);
        mRectPaint.setAlpha(mDefaultAlpha);
        // Horizontal insets that push shape 3 (mStart) and shape 4 (mRoundStart) away from the
        // left edge.
        mStart = Utilities.pxFromDp(10.0f, context.getResources().getDisplayMetrics());
        mRoundStart = Utilities.pxFromDp(14.0f, context.getResources().getDisplayMetrics());
        // An entry that is not a resource reference becomes 0 here.
        TypedArray logoIds = context.getResources().obtainTypedArray(R.array.logos);
        int size = logoIds.length();
        mLogoIds = new int[size];
        for (int i = 0; i < size; i ++) {
            mLogoIds[i] = logoIds.getResourceId(i, 0);
        }
        // An index past the end leaves mBmp null and draw skips the logo; a negative index throws
        // when the array is read.
        if (logo < mLogoIds.length){
            if (shape == 3 || shape == 4){
                // Only shape 4 with logo 2 or 3 gets the 70% scaled bitmap.
                if (shape == 4 && (logo >= 2 && logo <= 3)){
                    mBmp = getScaleBitmap(ContextCompat.getDrawable(mContext,mLogoIds[logo]));
                }else {
                    mBmp = drawableToBitmap(ContextCompat.getDrawable(mContext,mLogoIds[logo]));
                }
            }
        }
    }

    /**
     * Opaque drawables need no alpha channel, so they use RGB_565 at 2 bytes per pixel instead of
     * 4. A drawable with no intrinsic size reports -1, and createBitmap throws on it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (drawable.getOpacity() != PixelFormat.OPAQUE){
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        }else {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Without bounds matching the bitmap, the drawable would paint into whatever bounds it
        // already had.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getScaleBitmap(Drawable inputImage) {
        Bitmap src = drawableToBitmap(inputImage);
        Matrix matrix = new Matrix();
        // For example, a 100x60 logo becomes 70x42, with filtering.
        matrix.postScale(0.7f, 0.7f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();
        int radius;
        RectF oval;
        RectF oval2;
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        switch (mShape) {
            case 0:
                // search bar
                RectF bar = new RectF(0, 0, width, height);
                // Fixed radius in raw canvas pixels, not scaled by density.
                int roundRadius = 10;
                canvas.drawRoundRect(bar, roundRadius, roundRadius, mPaint);
                break;
            case 1:
                // pill
                Path path = new Path();
                radius = height / 2;
                oval = new RectF(0, 0, height, height);
                // With height 80, this arc starts at the bottom point (40,80) and turns clockwise
                // through (0,40) to the top point (40,0). The top line and the right arc follow,
                // and the last line returns along the bottom.
                path.arcTo(oval, -270, 180);
                path.lineTo(width - radius, 0);
                oval2 = new RectF(width - height, 0, width, height);
                path.arcTo(oval2, -90, 180);
                path.lineTo(radius, height);
                canvas.drawPath(path, mPaint);
                break;
            case 2:
                // strokes
                mPaint.setStrokeWidth(8);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, mPaint);
                break;
            case 3:
                // pill offset by mStart, with the logo centered
                radius = height / 2;
                oval = new RectF(0, 0, mStart + radius, height);
                mRectPaint.setColor(mColor);
                mRectPaint.setAlpha(mDefaultAlpha);
                // With width 300, height 80 and mStart 20, the left half-disc fills x 20..60, the
                // rectangle fills 60..260 and the right half-disc fills 260..300. With useCenter
                // false a 180-degree arc fills its chord, which is the whole half-disc.
                oval2 = new RectF(mStart, 0, mStart + height, height);
                canvas.drawArc(oval2, -270, 180, false, mPaint);
                RectF rounderRect = new RectF(mStart + radius, 0, width - radius, height);
                canvas.drawRect(rounderRect, mPaint);
                RectF rect2 = new RectF(width - height, 0, width, height);
                canvas.drawArc(rect2, -90, 180, false, mPaint);
                if (mBmp != null) {
                    // Centers the logo in the span from mStart to width. For example, (300 - 20 -
                    // 48) / 2 = 116, then drawn at x 136.
                    int logox = (width - mStart - mBmp.getWidth()) / 2;
                    int logoy = (height - mBmp.getHeight()) / 2;
                    // A null paint means the color filter set on mPaint does not tint the logo.
                    canvas.drawBitmap(mBmp, logox + mStart, logoy, null);
                }
                break;
            case 4:
                // circle offset by mRoundStart, with the logo inside
                radius = height / 2;
                oval = new RectF(0, 0, radius + mRoundStart, height);
                mRectPaint.setColor(mColor);
                mRectPaint.setAlpha(mDefaultAlpha);
                // With height 80 and mRoundStart 28, the circle is centered at (68,40) and spans x
                // 28..108. A 48-pixel logo lands at x 16 + 28 = 44.
                canvas.drawCircle(radius + mRoundStart, radius, radius, mPaint);
                if (mBmp != null) {
                    int logox = (height - mBmp.getWidth()) / 2;
                    int logoy = (height - mBmp.getHeight()) / 2;
                    canvas.drawBitmap(mBmp,logox+ mRoundStart, logoy, null);
                }
                break;
        }
    }

    @Override
    public final void setAlpha(int alpha) { }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // Always reported as translucent, whatever the shape or color.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Always builds the unscaled bitmap, whatever the shape. An out-of-range index still updates
     * mLogo but keeps the previous mBmp.
     */
    public final void setLogo(int logo) {
        this.mLogo = logo;
        if (this.mLogo < mLogoIds.length){
            mBmp = drawableToBitmap(ContextCompat.getDrawable(mContext,mLogoIds[logo]));
        }
        invalidateSelf();
    }

    public final void setScaleLogo(int logo) {
        this.mLogo = logo;
        if (this.mLogo < mLogoIds.length){
            mBmp = getScaleBitmap(ContextCompat.getDrawable(mContext, mLogoIds[logo]));
        }
        invalidateSelf();
    }

    /**
     * The bitmap is not rebuilt, so switching to shape 3 or 4 draws whatever mBmp already holds,
     * or no logo if it is null.
     */
    public final void update(int shape, int color) {
        this.mShape = shape;
        this.mColor = color;
        invalidateSelf();
    }
}
