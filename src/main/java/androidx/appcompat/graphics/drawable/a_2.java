package androidx.appcompat.graphics.drawable;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** d less a times b over c. */
    public static float i(float a, float b, float c, float d) {
        return d - a * b / c;
    }

    /** (a less b) over divisor, plus add. */
    public static float k(float a, float b, float divisor, float add) {
        return (a - b) / divisor + add;
    }
}
