/*
 * Builds a soft drop shadow for an icon: drawBlur blurs the input's alpha channel with maskPaint,
 * then paints that blurred mask twice into a new bitmapSize square bitmap, once faint in place and
 * once darker and shifted down. The canvas, blurPaint and offsets array are shared by every call,
 * which is why drawBlur holds the object's lock.
 */
package com.dravinor.launcher.bitmapUtils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 处理图标模糊
 * */
public final class BitmapBlurHelper {

    private final int bitmapSize;
    private final Paint maskPaint;
    private final Paint blurPaint;
    private final Canvas mCanvas;
    private final int[] offsets = new int[2];
    private final Rect solidColorBlurredBounds = new Rect();

    public BitmapBlurHelper(int bitmapSize) {
        this.bitmapSize = bitmapSize;

        mCanvas = new Canvas();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blur radius is bitmapSize / 96; for a 192-pixel icon that is 2 pixels.
        maskPaint.setMaskFilter(new BlurMaskFilter(0.020833334f * 0.5f * bitmapSize, BlurMaskFilter.Blur.NORMAL));

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public synchronized Bitmap drawBlur(Bitmap bitmap) {
        // offsets receives where the blurred mask sits relative to the source, normally negative
        // because the blur spreads past the source's edges.
        Bitmap originalBitmapMask = bitmap.extractAlpha(maskPaint, offsets);

        final Bitmap finalBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

        mCanvas.setBitmap(finalBitmap);

        // The mask carries only alpha, so it is drawn in the paint's color, which is never set
        // here and so stays the Paint default of black; only the alpha changes between passes.
        blurPaint.setAlpha(30);
        mCanvas.drawBitmap(originalBitmapMask, offsets[0], offsets[1], blurPaint);
        blurPaint.setAlpha(61);
        // The second pass is shifted down by bitmapSize / 48, 4 pixels at 192, so the shadow leans
        // below the icon; anything landing outside the square is cut off.
        mCanvas.drawBitmap(originalBitmapMask, offsets[0], offsets[1] + 0.0208333333f * bitmapSize, blurPaint);

        // Detaches the result so the shared canvas keeps no reference to it between calls.
        mCanvas.setBitmap(null);

        return finalBitmap;
    }
}
