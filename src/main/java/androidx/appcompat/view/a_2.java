package androidx.appcompat.view;

import java.util.Random;

/**
 * String and random-number helpers shared by many callers.
 */
public final class a_2 {
    private a_2() {
    }

    /** A random float from base up to base + range. */
    public static float f(Random random, float range, float base) {
        return random.nextFloat() * range + base;
    }

    public static String h(String start, String end) {
        return start + end;
    }

    /** Appends both parts to the builder and returns its text. */
    public static String i(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
