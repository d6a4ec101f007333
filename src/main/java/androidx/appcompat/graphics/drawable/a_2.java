package androidx.appcompat.graphics.drawable;

/**
 * Maths helpers shared by several callers.
 */
public final class a_2 {

    public static float k(float a, float b, float divisor, float add) {
        return (a - b) / divisor + add;
    }
}
