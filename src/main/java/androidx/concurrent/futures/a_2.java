/*
 * A centred random helper, a forward to the shared corner-type names, and a five-part string join.
 */
package androidx.concurrent.futures;

/**
 * Helpers shared by several callers.
 */
public final class a_2 {

    /** A random value from -b up to a - b. */
    public static float c(java.util.Random random, float a, float b) {
        // With a 2 and b 1 the value lies in [-1, 1); the spread is centred on 0 when b is half of
        // a.
        return random.nextFloat() * a - b;
    }

    /** The name of a corner type kept as an int (see utils.IntEnums). */
    public static String cornerTypeName(int cornerType) {
        // Same mapping as j_2.cornerTypeName, so codes outside 1 to 3 give the text "null".
        return android.support.v4.media.j_2.cornerTypeName(cornerType);
    }

    /** The five parts joined, as a path is built from folder, separator and name. */
    public static String e(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
