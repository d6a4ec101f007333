package com.dravinor.launcher;

/**
 * Scroll listener tied to the launcher; it only holds the launcher reference and adds no behaviour
 * of its own.
 */
final class LauncherClosure12 implements Workspace.ScrollListener {
    final Launcher launcher;

    LauncherClosure12(Launcher launcher) {
        this.launcher = launcher;
    }
}
