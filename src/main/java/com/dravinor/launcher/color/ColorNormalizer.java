/*
 * Turns a colour into an opaque one, or, when it is too dark, too light or too washed out, into a
 * grey of the same lightness.
 */
package com.dravinor.launcher.color;

import android.graphics.Color;

/**
 * Brings a sampled colour into the range a corner background can use: opaque, and neither near
 * black nor near white (those become grey, which AdaptiveIconUtil maps to a white corner).
 */
public final class ColorNormalizer {

    public static int normalize(int color) {
        float[] hsl = new float[3];
        CornerColorPicker.rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
        // Reading the array as hue, saturation and lightness: lightness 0.5 with saturation 0.03
        // fails the saturation bound and gives grey round(127.5) = 128.
        if (hsl[2] < 0.08f || hsl[2] > 0.95f || hsl[1] < 0.05f) {
            int grey = Math.round(hsl[2] * 255);
            return Color.rgb(grey, grey, grey);
        }
        return color | 0xFF000000;
    }
}
