package android.support.v4.media.session;

/**
 * String helpers shared by many callers.
 */
public final class e_2 {

    public static String k(StringBuilder builder, int value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String i(String a, String b, String c) {
        return a + b + c;
    }
}
