/*
 * Holds one app's label, package name and icon, and orders entries with pinned ones before
 * unpinned ones.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public final class AppInfo2 implements Comparable {

    public String label;

    public String packageName;

    public Drawable icon;

    public boolean pinned;

    // Pinned entries sort first, then by label
    @Override
    public final int compareTo(Object another) {
        final AppInfo2 that = (AppInfo2) another;

        return pinned && !that.pinned ? -1 : !pinned && that.pinned ? 1 :
                label.compareTo(that.label);
    }

    public AppInfo2(String label, String pkgName, Drawable appIcon) {
        this.label = label;
        this.packageName = pkgName;
        this.icon = appIcon;
        // Every new entry starts pinned, so ordering falls back to labels until this flag is
        // cleared.
        this.pinned = true;
    }
}
