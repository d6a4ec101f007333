/*
 * Derives from one colour a background colour, a black-or-white text colour and two flat-tint
 * filters: one in the colour itself and one in a version with its saturation raised by half. All
 * fields are final and set once in the constructor.
 */
package com.dravinor.launcher.graphics;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * The colours a badge takes from its icon: a background, a more saturated background for counts
 * and dots, and a text colour that reads on it.
 */
public class IconPalette {
    public final int backgroundColor;
    public final int textColor;
    public final ColorMatrixColorFilter backgroundColorMatrixFilter;
    public final ColorMatrixColorFilter saturatedBackgroundColorMatrixFilter;

    public IconPalette(int color) {
        backgroundColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation times 1.5, capped at 1: 0.4 becomes 0.6, and 0.8 becomes 1.
        hsv[1] = Math.min(1f, hsv[1] * 1.5f);
        int saturated = Color.HSVToColor(hsv);
        // This tests the boosted saturation, so text turns black only for bright, pale colours;
        // white (saturation 0, value 1) gets black text.
        textColor = hsv[2] > 0.8f && hsv[1] < 0.3f ? Color.BLACK : Color.WHITE;
        backgroundColorMatrixFilter = tint(color);
        saturatedBackgroundColorMatrixFilter = tint(saturated);
    }

    /** A filter that paints any pixel in the colour, keeping its alpha. */
    private static ColorMatrixColorFilter tint(int color) {
        // The RGB rows ignore the input and output the colour's constants, while the alpha row
        // passes alpha through unchanged.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }
}
