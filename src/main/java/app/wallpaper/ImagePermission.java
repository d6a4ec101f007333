/*
 * Static wrappers over the androidx permission calls; the class cannot be instantiated.
 */
package app.wallpaper;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission helpers shared by the media callers.
 */
public final class ImagePermission {
    private ImagePermission() {
    }

    /** Whether images may be read (API 33 and later): PERMISSION_GRANTED (0) or denied. */
    public static int checkReadMediaImages(Context context) {
        // The permission is named by its string, not a Manifest constant; callers compare the
        // result with PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES");
    }

    /** Asks for the given permissions; the answer comes to the activity with request code 0. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }
}
