/*
 * A random spread helper and two string joins.
 */
package androidx.appcompat.view;

import java.util.Random;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** A random value from b up to a + b. */
    public static float f(Random random, float a, float b) {
        // nextFloat lies in [0, 1), so a 10 and b 5 give values from 5 up to, but not including,
        // 15.
        return random.nextFloat() * a + b;
    }

    public static String h(String start, String end) {
        return start + end;
    }

    /** Appends both parts to the builder and returns its text. */
    public static String i(StringBuilder builder, String middle, String end) {
        // The builder is changed in place, and the returned text includes whatever it held before.
        return builder.append(middle).append(end).toString();
    }
}
