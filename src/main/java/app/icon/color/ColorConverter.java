/*
 * Writes the colour's L, a and b into the caller's array, which must hold at least three values.
 */
package app.icon.color;

import androidx.core.graphics.ColorUtils;

/** Colour to CIE Lab, for the renderer's colour distances. */
public final class ColorConverter {
    private ColorConverter() {
    }

    public static void colorToLab(int color, double[] lab) {
        ColorUtils.colorToLAB(color, lab);
    }
}
