package com.dravinor.launcher;

/**
 * Reloads the title and icon for one app through the parent's launcher icon cache.
 */
final class LauncherClosure62x1 implements Runnable {
    final LauncherBroadcastReceiver parent;
    final AppInfo info;

    LauncherClosure62x1(LauncherBroadcastReceiver parent, AppInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        parent.owner.mIconCache.getTitleAndIcon(info, false);
    }
}
