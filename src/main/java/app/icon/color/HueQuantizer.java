/*
 * Hues round to multiples of 30: 44 becomes 30, and 350 rounds to 360, which the modulo turns into
 * 0; alpha is kept.
 */
package app.icon.color;

import android.graphics.Color;

/** Snaps a colour to the nearest of twelve hues, keeping its saturation and value. */
public final class HueQuantizer {
    private HueQuantizer() {
    }

    public static int quantize(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = (Math.round(hsv[0] / 30f) * 30) % 360;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
