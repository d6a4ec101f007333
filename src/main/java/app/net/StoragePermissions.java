/*
 * Checks and requests read access to shared storage. It chooses between the per-media permissions
 * and READ_EXTERNAL_STORAGE based on both the device and the app's target SDK. Below API 23
 * permissions are granted at install, so the checks return true and the requests do nothing.
 * targetsAndroid13 is the switch the other methods consult.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class StoragePermissions {
    public static boolean isStorageGranted(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean isReadMediaGranted(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // READ_MEDIA_IMAGES is checked only when targetsAndroid13 holds; otherwise the legacy
        // permission decides.
        if (targetsAndroid13(context)) {
            return context.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == 0;
        }
        return context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean isAudioGranted(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (targetsAndroid13(context)) {
            return context.checkSelfPermission("android.permission.READ_MEDIA_AUDIO") == 0;
        }
        return context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        // A request is made only while access is missing. The answer arrives in the activity's
        // onRequestPermissionsResult with the same requestCode.
        if (Build.VERSION.SDK_INT >= 23 && !isReadMediaGranted(activity)) {
            String legacyPermission = "android.permission.READ_EXTERNAL_STORAGE";
            String[] permissions = targetsAndroid13(activity)
                    ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                    : new String[]{legacyPermission};
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestLegacyStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && !isStorageGranted(activity)) {
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        }
    }

    public static boolean targetsAndroid13(Context context) {
        // Both the VersionUtils.atLeastApi33 flag and a manifest targetSdkVersion of 33 or more
        // are needed.
        return VersionUtils.atLeastApi33 && context.getApplicationInfo().targetSdkVersion >= 33;
    }
}
