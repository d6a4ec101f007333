/*
 * Wraps one ContextCompat.checkSelfPermission call for READ_EXTERNAL_STORAGE so callers share the
 * permission string.
 */
package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check shared by the storage callers.
 */
public final class StorageReadPermission {
    private StorageReadPermission() {
    }

    /** Whether external storage may be read: PackageManager.PERMISSION_GRANTED (0) or denied. */
    public static int checkReadExternalStorage(Context context) {
        // Returns PERMISSION_DENIED (-1) when the permission is not granted.
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
