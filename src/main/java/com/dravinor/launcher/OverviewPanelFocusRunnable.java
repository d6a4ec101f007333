/*
 * Runnable that keeps a launcher and a flag fixed at construction. run() reads mOverviewPanel only
 * when the flag is true, so with a false flag the panel is never touched.
 */
package com.dravinor.launcher;

/**
 * Gives the overview panel touch focus only when requestButtonFocus is set.
 */
final class OverviewPanelFocusRunnable implements Runnable {
    final Launcher launcher;
    final boolean requestButtonFocus;

    OverviewPanelFocusRunnable(Launcher launcher, boolean requestButtonFocus) {
        this.launcher = launcher;
        this.requestButtonFocus = requestButtonFocus;
    }

    @Override
    public final void run() {
        if (requestButtonFocus)
            launcher.mOverviewPanel.requestFocusFromTouch();
    }
}
