package ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Helpers for dimension conversion and theme attribute lookup.
 */
public final class ThemeUtils {

    /**
     * Attribute resolution temp buffer, should only be used only in the {@link #getThemeColor(Context, int, int)}.
     */
    private static TypedValue typedValue;

    public static int dpToPx(int dp, Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1.5 px becomes 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }

    /**
     * Helper method to resolve the current color from the current theme attribute.
     *
     * @param ctx      The context to reference theme values.
     * @param attrid   The resource ID of the attribute you wish to retrieve.
     * @param fallback The fallback color to use if there is an error resolving color.
     * @return Returns the resolved theme color, or fallback specified if it was not resolved.
     */
    public static int getThemeColor(Context ctx, @AttrRes int attrid, @ColorInt int fallback) {
        // Here, lazy load a typed value object.
        if (typedValue == null) {
            typedValue = new TypedValue();
        }

        try {
            Resources.Theme theme = ctx.getTheme();
            if (theme != null && theme.resolveAttribute(attrid, typedValue, true)) {
                // Inline color and int values are returned as they are. A string value is treated
                // as a reference to a color resource.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    return ctx.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
        }

        return fallback;
    }
}
