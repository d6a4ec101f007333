/*
 * Sums the palette swatches' populations, splitting them by luminance at 0.5, and compares the
 * light share with 0.75 for super light and the dark share for super dark.
 */
package com.dravinor.launcher.dynamicui;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

/** Light/dark verdicts on a wallpaper palette, weighted by each swatch's population. */
public final class ExtractionUtils {
    /** Share of the palette's pixels that must be light (or dark) to call it super light (dark). */
    private static final float SUPER_SHARE = 0.75f;

    private ExtractionUtils() {
    }

    public static boolean isSuperLight(Palette palette) {
        return lightShare(palette) >= SUPER_SHARE;
    }

    public static boolean isSuperDark(Palette palette) {
        float share = lightShare(palette);
        // share >= 0 rules out the -1 of an empty palette, which would otherwise count as fully
        // dark; 20% light gives 80% dark, enough for super dark.
        return share >= 0f && 1f - share >= SUPER_SHARE;
    }

    /** Share of the swatches' population whose luminance is at least one half; -1 with none. */
    private static float lightShare(Palette palette) {
        int light = 0;
        int total = 0;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            total += swatch.getPopulation();
            if (ColorUtils.calculateLuminance(swatch.getRgb()) >= 0.5) {
                light += swatch.getPopulation();
            }
        }
        return total == 0 ? -1f : (float) light / total;
    }
}
