/*
 * Thin wrappers over Toast.makeText that pass their arguments through unchanged.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts for the quick ball and the full-screen gestures, from a string resource or a text. */
public final class ToastUtil {

    /**
     * The returned Toast is not shown; callers must call show on it.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
