/*
 * Draws a background and a foreground drawable through a clip path taken from an
 * AdaptiveIconShape, with the foreground scaled about the centre by the shape's mask scale. The
 * mask is rebuilt whenever the bounds or the shape change, so draw only clips and paints. Alpha
 * and colour filters are forwarded to both layers.
 */
package com.dravinor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dravinor.launcher.icon.AdaptiveIconShape;

/**
 * An adaptive icon drawn in the chosen icon shape: the background layer, then the foreground
 * layer, both clipped to the shape scaled to the bounds. AdaptiveIconUtil draws one to make the
 * shadow of reshaped icons.
 */
public class AdaptiveIconDrawableCompat extends Drawable {
    private final Drawable mBackground;
    private final Drawable mForeground;
    private final Path mMask = new Path();
    private AdaptiveIconShape mShape = AdaptiveIconShape.CIRCLE;

    public AdaptiveIconDrawableCompat(Drawable background, Drawable foreground) {
        mBackground = background;
        mForeground = foreground;
    }

    public void setAdaptiveIconShape(AdaptiveIconShape shape) {
        mShape = shape;
        // Uses the current bounds; while they are still empty, the mask collapses to nothing until
        // onBoundsChange runs.
        updateMask(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateMask(bounds);
        mBackground.setBounds(bounds);
        mForeground.setBounds(bounds);
    }

    private void updateMask(Rect bounds) {
        Matrix matrix = new Matrix();
        // Maps the shape's 100-unit box onto the bounds. For example, 200x200 bounds at (10,10)
        // give scale 2, and the outline point (50,50) lands at (110,110).
        matrix.setScale(bounds.width() / 100f, bounds.height() / 100f);
        matrix.postTranslate(bounds.left, bounds.top);
        mShape.getPath().transform(matrix, mMask);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mMask);
        mBackground.draw(canvas);
        Rect bounds = getBounds();
        // For a mask scale of 0.92, the foreground shrinks to 92% about the centre while the
        // background stays full size. The clip still applies to both.
        float scale = mShape.getScaleNoZore();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        mForeground.draw(canvas);
        // Restoring to the saved count removes both the clip and the scale before other drawing on
        // this canvas.
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackground.setAlpha(alpha);
        mForeground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackground.setColorFilter(colorFilter);
        mForeground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the clipped corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
