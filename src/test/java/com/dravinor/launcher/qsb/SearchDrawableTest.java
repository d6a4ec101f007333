/*
 * Draws SearchDrawable into a 300 by 60 bitmap and samples pixels. With shape 0 and logo 0, both
 * the centre and a point near the top edge are white. With shape 3 and logo 2, the pixel halfway
 * between the start inset and the right edge has the logo's colour.
 */
package com.dravinor.launcher.qsb;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search bar background: the chosen shape in the chosen colour, with the chosen logo in the
 * pill shape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchDrawableTest {

    /**
     * Bounds are set before drawing, so the sampled coordinates are in the bar's own 300 by 60
     * space.
     */
    private static Bitmap draw(SearchDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 300, 60);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheShapeInItsColourAndTheLogoInThePill() {
        int white = Color.WHITE;
        Bitmap bar = draw(new SearchDrawable(RuntimeEnvironment.getApplication(), 0, white, 0));
        assertEquals(white, bar.getPixel(150, 30));
        // Row 2 is just below the top edge, so shape 0 fills almost the full height.
        assertEquals(white, bar.getPixel(150, 2));

        // Logo 2 (search) sits in the middle of the pill.
        SearchDrawable pill = new SearchDrawable(RuntimeEnvironment.getApplication(), 3, white, 2);
        Bitmap withLogo = draw(pill);
        // A 10 dp start inset converted to pixels; the sample point lies halfway between this
        // inset and the right edge.
        int start = (int) (10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        int centre = withLogo.getPixel(start + (300 - start) / 2, 30);
        // OR-ing 0xFF000000 forces alpha to 255, so only the red, green and blue channels are
        // compared.
        assertEquals(Color.rgb(52, 168, 83), centre | 0xFF000000);
    }
}
