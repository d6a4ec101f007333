/*
 * Float helpers for scaled offsets and spans, plus a builder step that writes a name, a mark and a
 * value.
 */
package androidx.appcompat.graphics.drawable;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** d less a times b over c. */
    public static float i(float a, float b, float c, float d) {
        // With a 2, b 3, c 6 and d 10 this is 10 - 1 = 9.
        return d - a * b / c;
    }

    /** (end - start) * scale + offset, e.g. the far edge of a span grown by a ratio. */
    public static float c(float end, float start, float scale, float offset) {
        // For example end 10, start 4, scale 1.5 and offset 2 give 6*1.5 + 2 = 11.
        return (end - start) * scale + offset;
    }

    /** (a less b) over divisor, plus add. */
    public static float k(float a, float b, float divisor, float add) {
        // With a 9, b 3, divisor 2 and add 1 the result is 3 + 1 = 4.
        return (a - b) / divisor + add;
    }

    /** Appends text, a character and more text, as toString methods build "name='value'". */
    public static StringBuilder g(StringBuilder builder, String text, char mark, String next) {
        return builder.append(text).append(mark).append(next);
    }
}
