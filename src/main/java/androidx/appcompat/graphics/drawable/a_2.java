package androidx.appcompat.graphics.drawable;

/**
 * Arithmetic helpers shared by the crop and hit-test callers.
 */
public final class a_2 {
    private a_2() {
    }

    /** (end - start) * scale + offset, e.g. the far edge of a span grown by a ratio. */
    public static float c(float end, float start, float scale, float offset) {
        return (end - start) * scale + offset;
    }

    /** (end - start) / divisor + offset, the reverse of c. */
    public static float k(float end, float start, float divisor, float offset) {
        return (end - start) / divisor + offset;
    }

    /** Appends text, a character and more text, as toString methods build "name='value'". */
    public static StringBuilder g(StringBuilder builder, String text, char mark, String next) {
        return builder.append(text).append(mark).append(next);
    }
}
