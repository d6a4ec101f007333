package android.support.v4.media;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check shared by the audio callers.
 */
public final class h_2 {
    private h_2() {
    }

    /** Whether audio may be read (API 33 and later): PERMISSION_GRANTED (0) or denied. */
    public static int a(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO");
    }

    /** Whether external storage may be written: PERMISSION_GRANTED (0) or denied. */
    public static int t(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
