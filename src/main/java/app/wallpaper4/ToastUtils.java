/*
 * Seven aliases that each return Toast.makeText unchanged, and none calls show(), so the caller
 * must. Resource overloads take the id and then the duration; text overloads take the duration and
 * then the text.
 */
package app.wallpaper4;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from a string resource or text; the caller shows them.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextFromRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * Despite the name, nothing appears until the caller calls show() on the result.
     */
    public static Toast showToast(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast showToastResource(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
