/*
 * Wraps ContextCompat.checkSelfPermission for reading audio and writing external storage. Each
 * method returns the raw result, which callers compare against PackageManager.PERMISSION_GRANTED.
 */
package weather.clock.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check shared by the audio callers.
 */
public final class AudioStoragePermission {
    private AudioStoragePermission() {
    }

    /** Whether audio may be read (API 33 and later): PERMISSION_GRANTED (0) or denied. */
    public static int checkReadMediaAudio(Context context) {
        // On devices below API 33 the system does not define this permission, so the check reports
        // denied.
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO");
    }

    /** Whether external storage may be written: PERMISSION_GRANTED (0) or denied. */
    public static int checkWriteExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
