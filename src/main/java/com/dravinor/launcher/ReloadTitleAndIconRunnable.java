/*
 * Runnable that asks the icon cache owned by the receiver's launcher to refresh the title and icon
 * of the given AppInfo, passing false as the flag.
 */
package com.dravinor.launcher;

/**
 * Reloads the title and icon for one app through the parent's launcher icon cache.
 */
final class ReloadTitleAndIconRunnable implements Runnable {
    final LauncherBroadcastReceiver parent;
    final AppInfo info;

    ReloadTitleAndIconRunnable(LauncherBroadcastReceiver parent, AppInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        parent.owner.mIconCache.getTitleAndIcon(info, false);
    }
}
