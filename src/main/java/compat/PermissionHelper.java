/*
 * Wraps the calendar permission check and two permission requests; both requests use one request
 * code, so the result callback tells them apart by REQUEST_READ_CALENDAR.
 */
package compat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravinor.launcher.Launcher;

/** The calendar widgets' read-calendar permission: checked, and asked for with request 3002. */
public final class PermissionHelper {

    public static final int REQUEST_READ_CALENDAR = 3002;

    public static int checkReadCalendar(Context context) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
    }

    public static void requestFromLauncher(Launcher launcher, String[] permissions) {
        // Asks for whatever permissions the caller passes, not only READ_CALENDAR.
        ActivityCompat.requestPermissions(launcher, permissions, REQUEST_READ_CALENDAR);
    }

    public static void requestFromActivity(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_CALENDAR);
    }
}
