/*
 * Small builders and formatters used across the app: fresh StringBuilders, string-and-int joins, a
 * three-factor product with an offset, and the text name of an int-coded corner type.
 */
package android.support.v4.media;

/**
 * String and arithmetic helpers shared by many callers.
 */
public final class j_2 {

    public static StringBuilder g(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder h(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    public static String e(String start, int value) {
        // For start "page" and value 3 this gives "page3"; no separator is added.
        return start + value;
    }

    public static float j(float a, float b, float c, float d) {
        // For example 2, 3, 4 and 1 give 2*3*4 + 1 = 25.
        return a * b * c + d;
    }

    /** The name of a corner type kept as an int (see utils.IntEnums). */
    public static String cornerTypeName(int cornerType) {
        // Any code outside 1 to 3, including 0, yields the four-letter text "null" rather than a
        // null reference, so the result can always be printed.
        switch (cornerType) {
            case 1:
                return "CUT";
            case 2:
                return "ROUND";
            case 3:
                return "SMOOTH";
            default:
                return "null";
        }
    }
}
