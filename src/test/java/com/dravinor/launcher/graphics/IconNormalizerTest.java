/*
 * Checks IconNormalizer.getMinBound, which returns two rectangles. Index 0 bounds the solid
 * pixels, leaving out the alpha-120 frame, and index 1 bounds every visible pixel. A blank bitmap
 * gives an empty outer bound. A bitmap larger than the normalizer's max size is measured scaled
 * down to that size.
 */
package com.dravinor.launcher.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bounds the theme code fits icons into a mask with: solid pixels (inner) and every visible
 * pixel (outer); big bitmaps are measured at the normalizer's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconNormalizerTest {

    @Test
    public void innerBoundIsTheSolidPartAndOuterTakesTheFaintEdgeToo() {
        IconNormalizer normalizer = IconNormalizer.getInstance(RuntimeEnvironment.getApplication());
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        // Draws a half-transparent frame from 10 to 90, then a solid rectangle from 20,30 to 80,70
        // over it, so the two bounds differ.
        paint.setColor(Color.argb(120, 0, 0, 255));
        canvas.drawRect(10, 10, 90, 90, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(20, 30, 80, 70, paint);

        Rect[] bounds = normalizer.getMinBound(icon);
        assertEquals(new Rect(20, 30, 80, 70), bounds[0]);
        assertEquals(new Rect(10, 10, 90, 90), bounds[1]);

        assertTrue(normalizer.getMinBound(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))[1].isEmpty());

        int max = normalizer.getmMaxSize();
        // A red bitmap twice the max size returns an inner bound of 0..max rather than 0..2*max,
        // which shows it is measured at the reduced size.
        Bitmap big = Bitmap.createBitmap(max * 2, max * 2, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        assertEquals(new Rect(0, 0, max, max), normalizer.getMinBound(big)[0]);
    }
}
