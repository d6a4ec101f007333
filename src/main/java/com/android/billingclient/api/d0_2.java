/*
 * aB rounds half up, so 2.5 gives 3 and -2.5 gives -2; eN(15, 10) gives 10 and eN(-4, 10) gives 0.
 */
package com.android.billingclient.api;

/**
 * Maths helpers shared by several callers.
 */
public final class d0_2 {

    public static int aB(float value) {
        return Math.round(value);
    }

    /** value kept within 0..max. */
    public static int eN(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
