/*
 * A builder-style holder of public fields that paints a rounded rect in one colour on top of two
 * shadow passes drawn with the same shape.
 */
package com.dravinor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the rounded background of a badge with its shadow.
 */
public class ShadowGenerator {

    public static final class Builder {
        public final RectF bounds = new RectF();
        public int radius;
        public float shadowBlur;
        public float keyShadowDistance;
        public int color = Color.WHITE;
        public int ambientShadowAlpha = 30;
        public int keyShadowAlpha = 61;

        /** The shadows under bounds, then bounds filled in color, with rounded ends of radius. */
        public void drawShadow(Canvas canvas) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(color);
            // With no blur, only the plain fill is drawn.
            if (shadowBlur > 0) {
                // An ambient shadow centred under the shape comes first, then a key shadow offset
                // down by keyShadowDistance. Each pass also fills the rect, so the fill is painted
                // three times in all.
                paint.setShadowLayer(shadowBlur, 0, 0, Color.argb(ambientShadowAlpha, 0, 0, 0));
                canvas.drawRoundRect(bounds, radius, radius, paint);
                paint.setShadowLayer(shadowBlur, 0, keyShadowDistance, Color.argb(keyShadowAlpha, 0, 0, 0));
                canvas.drawRoundRect(bounds, radius, radius, paint);
                // Cleared so the final fill, which has no shadow, covers the shadow drawn inside
                // the rect.
                paint.clearShadowLayer();
            }
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }
}
