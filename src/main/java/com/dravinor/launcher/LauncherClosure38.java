package com.dravinor.launcher;

/**
 * Gives the overview panel touch focus only when requestButtonFocus is set.
 */
final class LauncherClosure38 implements Runnable {
    final Launcher launcher;
    final boolean requestButtonFocus;

    LauncherClosure38(Launcher launcher, boolean requestButtonFocus) {
        this.launcher = launcher;
        this.requestButtonFocus = requestButtonFocus;
    }

    @Override
    public final void run() {
        if (requestButtonFocus)
            launcher.mOverviewPanel.requestFocusFromTouch();
    }
}
