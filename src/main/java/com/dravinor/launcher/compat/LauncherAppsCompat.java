/*
 * Asks the package manager for launcher activities and wraps each result with the user handle the
 * caller passes in; one shared instance holds the package manager of the application context.
 */
package com.dravinor.launcher.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activities of the installed apps, as the package manager lists them (the same
 * list the launcher's model loads).
 */
public class LauncherAppsCompat {

    private static LauncherAppsCompat sInstance;

    private final PackageManager mPackageManager;

    private LauncherAppsCompat(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            sInstance = new LauncherAppsCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The launcher activities of the package. */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandle user) {
        // The user is only attached to the results; the query itself runs for the process's own
        // user, whatever handle is passed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ArrayList<LauncherActivityInfoCompat> list = new ArrayList<>();
        for (ResolveInfo info : mPackageManager.queryIntentActivities(main, 0)) {
            list.add(new LauncherActivityInfoCompat(info.activityInfo, user));
        }
        return list;
    }

    /** The launcher activity the intent starts, or null. */
    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandle user) {
        ResolveInfo info = mPackageManager.resolveActivity(intent, 0);
        // Null when nothing resolves, or when the match is not an activity.
        return info == null || info.activityInfo == null ? null : new LauncherActivityInfoCompat(info.activityInfo, user);
    }
}
