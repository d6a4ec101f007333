package com.dravinor.launcher;

/**
 * Reloads the title and icon for one app through the parent's launcher icon cache.
 */
final class LauncherClosure62x1 implements Runnable {
    final LauncherClosure62 parent;
    final AppInfo info;

    LauncherClosure62x1(LauncherClosure62 parent, AppInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        parent.launcher.mIconCache.getTitleAndIcon(info, false);
    }
}
