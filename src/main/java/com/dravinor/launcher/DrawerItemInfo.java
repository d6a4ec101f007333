/*
 * Static helpers over AppInfo lists: a comparator ranking apps newest first, and a linear search
 * that matches a ComponentKey against each app's component and user.
 */
package com.dravinor.launcher;

import com.dravinor.launcher.util.ComponentKey;

import java.util.Comparator;
import java.util.List;

/** Lookups and orders over the drawer's apps. */
public final class DrawerItemInfo {
    /** Newest first: by the later of install and update time. */
    public static final Comparator<AppInfo> comparable = (a, b) -> Long.compare(
            Math.max(b.firstInstallTime, b.lastUpdateTime), Math.max(a.firstInstallTime, a.lastUpdateTime));

    private DrawerItemInfo() {
    }

    /** The app of the list with the key's component and user, or null. */
    public static AppInfo findAppInfo(List<AppInfo> apps, ComponentKey key) {
        for (AppInfo app : apps) {
            // A fresh key is built for each app, so the search is linear; the first match wins,
            // and a null key throws.
            if (key.equals(new ComponentKey(app.componentName, app.user))) {
                return app;
            }
        }
        return null;
    }
}
