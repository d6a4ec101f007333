package androidx.appcompat.view;

import java.util.Random;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** A random value from b up to a + b. */
    public static float f(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }
}
