/*
 * Paints 40 by 40 bitmaps in two colour bands, builds a Palette from each and checks
 * ExtractionUtils' super-light and super-dark verdicts at light shares of 90, 10 and 50 percent.
 */
package com.dravinor.launcher.dynamicui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The light/dark verdict that recolours text and page dots after a wallpaper change. */
@RunWith(RobolectricTestRunner.class)
public class ExtractionUtilsTest {

    private static Palette paletteOf(int top, int bottom, int topRows) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                bitmap.setPixel(x, y, y < topRows ? top : bottom);
            }
        }
        // Palette's default filter drops colours near white and near black, which are exactly the
        // two bands here, so it is cleared.
        return Palette.from(bitmap).clearFilters().generate();
    }

    @Test
    public void mostlyLightIsSuperLightMostlyDarkIsSuperDarkHalvesAreNeither() {
        int light = Color.rgb(250, 250, 240);
        int dark = Color.rgb(10, 10, 30);
        // 36 of 40 rows light, 90 percent.
        Palette mostlyLight = paletteOf(light, dark, 36);
        assertTrue(ExtractionUtils.isSuperLight(mostlyLight));
        assertFalse(ExtractionUtils.isSuperDark(mostlyLight));

        // 4 of 40 rows light, 10 percent.
        Palette mostlyDark = paletteOf(light, dark, 4);
        assertTrue(ExtractionUtils.isSuperDark(mostlyDark));
        assertFalse(ExtractionUtils.isSuperLight(mostlyDark));

        Palette halves = paletteOf(light, dark, 20);
        assertFalse(ExtractionUtils.isSuperLight(halves));
        assertFalse(ExtractionUtils.isSuperDark(halves));
    }
}
