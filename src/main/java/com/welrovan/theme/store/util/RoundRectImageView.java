/*
 * Draws the ImageView's drawable clipped to a rounded outline that is built once as a Path and
 * cached. The radii come either from a dimension resource applied to all four corners, or from
 * setCornerRadii, which rounds only the top corners. setCornerRadii is the only place that drops
 * the cached path, so later size changes keep the first path. When the flag is off, normal
 * ImageView drawing is used.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravinor.launcher.R;

import app.wallpaper4.DeviceUtils;

/**
 * ImageView that clips its drawable to a rounded rectangle when DeviceUtils.isAtLeastOlderSdk is set.
 */
public class RoundRectImageView extends ImageView {

    /**
     * A nonzero value overrides the three per-corner fields for all four corners.
     */
    private int cornerRadius = 14;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getDimension returns pixels as a float; the cast truncates it.
        cornerRadius = (int) (context.getResources().getDimension(R.dimen.kk_store_item_border_corner));
    }


    /**
     * These fields apply only once cornerRadius is 0; radiusBottom covers both bottom corners.
     */
    int radiusTopLeft = 14;
    int radiusTopRight = 14;
    int radiusBottom = 14;

    // 设置左上角和右上角的半径，底部为直角
    public final void setCornerRadii(int topLeft, int topRight) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottom = 0;
        // Zeroing cornerRadius makes the per-corner values take effect, and clearing the path
        // forces a rebuild at the next draw.
        this.cornerRadius = 0;
        this.clipPath = null;
        invalidate();
    }

    Path clipPath;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!DeviceUtils.isAtLeastOlderSdk) {
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Only a zero size stops drawing; -1, meaning no intrinsic size, still draws.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;     // nothing to draw (empty bounds)
        }

        Matrix matrix = getImageMatrix();
        if (matrix == null && getPaddingTop() == 0 && getPaddingTop() == 0) {
            drawable.draw(canvas);
        } else {
            // Recording the count lets restoreToCount undo the clip, translate and matrix in one
            // step.
            int sc = canvas.getSaveCount();
            canvas.save();
            if (clipPath == null) {
                clipPath = new Path();
                int sizeLT = radiusTopLeft;
                int sizeRT = radiusTopRight;
                int sizeB = radiusBottom;
                if (cornerRadius != 0) {
                    sizeLT = cornerRadius;
                    sizeRT = sizeLT;
                    sizeB = sizeLT;
                }
                int width = this.getWidth();
                int height = this.getHeight();
                clipPath.reset();
                // Each corner is a quadratic curve whose control point is the rectangle's corner.
                // For example, with 200x100 and radius 14, the top-left curve runs (14,0) to
                // (0,14), bottom-left (0,86) to (14,100), bottom-right (186,100) to (200,86) and
                // top-right (200,14) to (186,0).
                clipPath.moveTo(sizeLT, 0);
                clipPath.quadTo(0, 0, 0, sizeLT);
                clipPath.lineTo(0, height - sizeB);
                clipPath.quadTo(0, height, sizeB, height);
                clipPath.lineTo(width - sizeB, (height));
                clipPath.quadTo(width, height, width, height - sizeB);
                clipPath.lineTo(width, sizeRT);
                clipPath.quadTo(width, 0, width - sizeRT, 0);
                clipPath.lineTo(sizeLT, 0);
                clipPath.close();
            }
            // The clip is set before the padding translation, so the path covers the whole view
            // including padding.
            canvas.clipPath(this.clipPath);
            // Translate according to padding
            canvas.translate(getPaddingLeft(), getPaddingTop());

            // The image matrix is applied after the padding offset, so the scaleType placement
            // lands inside the padding.
            if (matrix != null) {
                canvas.concat(matrix);
            }
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }
}
