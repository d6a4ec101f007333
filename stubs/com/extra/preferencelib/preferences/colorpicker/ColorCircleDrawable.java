package com.extra.preferencelib.preferences.colorpicker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the colour-picker library's ColorCircleDrawable (the library is not served): a
 * filled circle of the colour, with a thin grey ring so that white shows.
 */
public final class ColorCircleDrawable extends Drawable {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorCircleDrawable(Resources res, int color) {
        mFill.setColor(color);
        mRing.setColor(0xFF9E9E9E);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(res.getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f - mRing.getStrokeWidth();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mFill);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mRing);
    }

    @Override
    public void setAlpha(int alpha) {
        mFill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
