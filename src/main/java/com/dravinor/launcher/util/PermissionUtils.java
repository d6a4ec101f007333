/*
 * Checks and requests read access to external storage. Devices below Android M are treated as
 * already granted, since they have no runtime permissions. The request method checks first, so it
 * prompts only when the permission is missing.
 */
package com.dravinor.launcher.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

public final class PermissionUtils {

    public static boolean hasExternalStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestExternalStoragePermission(FragmentActivity activity, int requestCode) {
        // The user's answer arrives in the activity's onRequestPermissionsResult with this same
        // requestCode.
        if (!hasExternalStoragePermission(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }


    }

}
