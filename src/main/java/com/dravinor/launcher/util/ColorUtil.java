/*
 * Thin wrapper over androidx ColorUtils for turning colours into CIE Lab values.
 */
package com.dravinor.launcher.util;

import androidx.core.graphics.ColorUtils;

/**
 * Colour conversions for comparing icon edge colours.
 */
public final class ColorUtil {

    /** The CIE Lab components of an ARGB colour (alpha ignored) into out[0..2]. */
    public static void toLab(int color, double[] out) {
        // Setting the top byte makes the colour opaque, so even a transparent pixel converts by
        // its RGB alone.
        ColorUtils.colorToLAB(color | 0xFF000000, out);
    }
}
