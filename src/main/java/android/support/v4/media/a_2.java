/*
 * Two float helpers: a scaled ratio plus an offset, and a colour component turned into a rounded
 * channel value.
 */
package android.support.v4.media;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** a times b over c, plus d. */
    public static float b(float a, float b, float c, float d) {
        // With a 3, b 4, c 2 and d 1 this is 3*4/2 + 1 = 7; a c of 0 gives infinity or NaN, as
        // float division does.
        return a * b / c + d;
    }

    /** A colour channel: (component + lift) scaled to 0..scale, rounded. */
    public static int colorChannel(float component, float lift, int scale) {
        // For component 0.5, lift 0 and scale 255 the result is round(127.5) = 128; nothing clamps
        // it, so a sum above 1 goes past scale.
        return Math.round((component + lift) * scale);
    }
}
