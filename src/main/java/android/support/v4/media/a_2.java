package android.support.v4.media;

/**
 * Colour helpers shared by several callers.
 */
public final class a_2 {

    /** A colour channel: (component + lift) scaled to 0..scale, rounded. */
    public static int d(float component, float lift, int scale) {
        return Math.round((component + lift) * scale);
    }
}
