/*
 * Checks and requests image-reading permission. It uses READ_MEDIA_IMAGES when both the device and
 * the app target are API 33 or higher, and READ_EXTERNAL_STORAGE otherwise. Below API 23 the
 * permission counts as already granted.
 */
package app.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import utils.StorageReadPermission;

public final class PermissionUtil {

    public static void requestStoragePermission(Activity activity) {
        // A request is made only when the permission is not granted; the grant check itself is
        // delegated to ImagePermission or StorageReadPermission.
        boolean hasPermission = Build.VERSION.SDK_INT < 23 || (Build.VERSION.SDK_INT >= 23 && (PermissionUtil.targetsAndroid13(activity) ? ImagePermission.checkReadMediaImages(activity) : StorageReadPermission.checkReadExternalStorage(activity)) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            String[] permissions = PermissionUtil.targetsAndroid13(activity) ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            ImagePermission.requestPermissions(activity, permissions);
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < 23 ||
                (PermissionUtil.targetsAndroid13(context) ? ImagePermission.checkReadMediaImages(context) : StorageReadPermission.checkReadExternalStorage(context)) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean targetsAndroid13(Context context) {
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        // Both must be at least 33, so a device on API 34 with targetSdkVersion 31 still uses
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 && targetSdk >= 33;
    }
}
