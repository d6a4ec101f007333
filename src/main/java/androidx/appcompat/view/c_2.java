package androidx.appcompat.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check shared by the storage callers.
 */
public final class c_2 {
    private c_2() {
    }

    /** Whether external storage may be read: PackageManager.PERMISSION_GRANTED (0) or denied. */
    public static int o(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
