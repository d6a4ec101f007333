/*
 * String joins, plus a lookup that reads a boolean attribute from a Theme and falls back to a
 * default.
 */
package android.support.v4.media.session;

/**
 * String helpers shared by many callers.
 */
public final class e_2 {

    public static String k(StringBuilder builder, int value, String end) {
        // The caller's builder is changed in place, so it keeps the appended value and end after
        // the call.
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String i(String a, String b, String c) {
        return a + b + c;
    }

    /** The theme's boolean attribute attr, or def when the theme does not set it. */
    public static boolean getThemeBoolean(android.content.res.Resources.Theme theme, int attr, boolean def) {
        android.util.TypedValue value = new android.util.TypedValue();
        // resolveAttribute follows references here; an attribute that is unset or holds another
        // type, such as a colour, falls through to def.
        if (theme.resolveAttribute(attr, value, true) && value.type == android.util.TypedValue.TYPE_INT_BOOLEAN) {
            // Any non-zero data counts as true.
            return value.data != 0;
        }
        return def;
    }
}
