/*
 * Color helpers: compositeOverWhite lays a white layer of about 54% opacity over a color, and
 * hslToRgb and rgbToHsl convert between packed RGB and hue in degrees with saturation and
 * lightness in 0..1. ColorQuantizer calls rgbToHsl to screen out near-white and near-black colors.
 */
package com.dravinor.launcher.color;

import android.graphics.Color;
import android.support.v4.media.a_2;
import android.support.v4.media.j_2;

public final class CornerColorPicker {
    /**
     * 将颜色与半透明白色混合，使其变亮
     */
    public static int compositeOverWhite(int color) {
        // (int) (255 * 0.54f) truncates 137.7 to 137, so the white layer's alpha is 137 / 255,
        // about 0.537.
        int mixedColor = 0xffffff | (int) (0xff * 0.54f) << 24;

        // formula for composite over white

        float mixedColorAlpha = Color.alpha(mixedColor) / 255.0f;
        float colorAlpha = Color.alpha(color) / 255.0f;

        // The over operator with white on top: an opaque input gives 1, and a fully transparent
        // one gives about 0.537.
        float dstAlpha = mixedColorAlpha + colorAlpha * (1 - mixedColorAlpha);

        float dstBlue = j_2.j(colorAlpha, Color.blue(color), 1 - mixedColorAlpha, Color.blue(mixedColor) * mixedColorAlpha);
        float dstGreen = j_2.j(Color.green(color), colorAlpha, 1 - mixedColorAlpha, Color.green(mixedColor) * mixedColorAlpha);
        float dstRed = j_2.j(Color.red(color), colorAlpha, 1 - mixedColorAlpha, Color.red(mixedColor) * mixedColorAlpha);

        // Channels are truncated, not rounded, when packed.
        return Color.argb((int) (255 * dstAlpha), (int) dstRed, (int) dstGreen, (int) dstBlue);
    }

    static int hslToRgb(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        // c is the chroma, m is the lightness minus half the chroma, and x is the middle channel's
        // share of c.
        float c = (1f - Math.abs(2 * l - 1f)) * s;
        float m = l - 0.5f * c;
        float x = c * (1f - Math.abs(h / 60f % 2f - 1f));
        // Each 60-degree sector decides which channel takes c, which takes x and which takes
        // neither; hues from 360 up to 419 give 6 and reuse sector 5, and any segment outside 0..6
        // leaves all three channels 0.
        int hueSegment = (int) h / 60;
        int r = 0;
        int g = 0;
        int b = 0;
        switch (hueSegment) {
            case 0:
                r = a_2.colorChannel(c, m, 255);
                g = a_2.colorChannel(x, m, 255);
                // The channel that receives no chroma is set to 255 * m, rounded.
                b = Math.round(255 * m);
                break;
            case 1:
                r = a_2.colorChannel(x, m, 255);
                g = a_2.colorChannel(c, m, 255);
                b = Math.round(255 * m);
                break;
            case 2:
                r = Math.round(255 * m);
                g = a_2.colorChannel(c, m, 255);
                b = a_2.colorChannel(x, m, 255);
                break;
            case 3:
                r = Math.round(255 * m);
                g = a_2.colorChannel(x, m, 255);
                b = a_2.colorChannel(c, m, 255);
                break;
            case 4:
                r = a_2.colorChannel(x, m, 255);
                g = Math.round(255 * m);
                b = a_2.colorChannel(c, m, 255);
                break;
            case 5:
            case 6:
                r = a_2.colorChannel(c, m, 255);
                g = Math.round(255 * m);
                b = a_2.colorChannel(x, m, 255);
                break;
        }
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        return Color.rgb(r, g, b);
    }

    static void rgbToHsl(int r, int g, int b, float[] outHsl) {
        float rf = r / 255f;
        float gf = g / 255f;
        float bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float deltaMaxMin = max - min;
        float h;
        float s;
        float l = (max + min) / 2f;
        // Gray input has no hue or saturation, so both are set to 0 and the saturation division
        // below is skipped.
        if (max == min) {
            h = s = 0f;
        } else {
            if (max == rf) {
                // Java's % keeps the dividend's sign, so hue can come out negative here and is
                // wrapped into 0..360 below. For example, r=255, g=0, b=128 gives about -30 degrees.
                h = (gf - bf) / deltaMaxMin % 6f;
            } else if (max == gf) {
                h = androidx.appcompat.graphics.drawable.a_2.k(bf, rf, deltaMaxMin, 2f);
            } else {
                h = androidx.appcompat.graphics.drawable.a_2.k(rf, gf, deltaMaxMin, 4f);
            }
            // Saturation divides the channel range by 1 - |2l - 1|; r=255, g=0, b=0 gives l = 0.5
            // and s = 1.
            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }
        // Converts sectors to degrees and wraps negative values; the example above, about -0.5
        // sectors, becomes about -30 and then 330.
        h = h * 60f % 360f;
        if (h < 0f) {
            h += 360f;
        }
        outHsl[0] = h;
        outHsl[1] = s;
        outHsl[2] = l;
    }
}
