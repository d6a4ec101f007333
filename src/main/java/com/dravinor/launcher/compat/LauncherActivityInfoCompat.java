/*
 * Pairs the ActivityInfo the package manager resolved with the user it is listed for, and builds
 * the component name from the activity's package and class name on each call.
 */
package com.dravinor.launcher.compat;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.UserHandle;

/**
 * A launcher activity of an installed app, under one user.
 */
public class LauncherActivityInfoCompat {

    private final ActivityInfo mActivityInfo;
    private final UserHandle mUser;

    /**
     * Package-private, so instances come from this package, such as LauncherAppsCompat.
     */
    LauncherActivityInfoCompat(ActivityInfo activityInfo, UserHandle user) {
        mActivityInfo = activityInfo;
        mUser = user;
    }

    public ComponentName getComponentName() {
        return new ComponentName(mActivityInfo.packageName, mActivityInfo.name);
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public UserHandle getUser() {
        return mUser;
    }
}
