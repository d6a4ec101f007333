/*
 * Converts between the int form of an enum and its ordinal.
 */
package utils;

/**
 * Helpers for enums kept as ints: a value is its ordinal plus one, and 0 stands for null.
 */
public final class IntEnums {

    /** The ordinal of an enum kept as an int. */
    public static int ordinal(int value) {
        if (value == 0) {
            // throw null raises a NullPointerException, just as asking a null enum for its ordinal
            // would.
            throw null;
        }
        return value - 1;
    }

    /** The values of an enum of the given size, in order. */
    public static int[] values(int size) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            // For size 3 this gives {1, 2, 3}; 0 never appears.
            values[i] = i + 1;
        }
        return values;
    }
}
