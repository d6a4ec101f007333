package com.dravinor.launcher.bitmapUtils;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

/**
 * Gives each thread its own Paint and resets it on every get() to a white, anti-aliased, filtered
 * fill with no shader or transfer mode, so one caller's settings do not reach the next; other
 * properties, such as a mask filter, carry over.
 */
public final class ThreadLocalPaint extends ThreadLocal<Paint> {
    @Nullable
    @Override
    protected Paint initialValue() {
        return new Paint();
    }

    @Nullable
    @Override
    public Paint get() {
        final Paint paint = super.get();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);

        return paint;
    }
}
