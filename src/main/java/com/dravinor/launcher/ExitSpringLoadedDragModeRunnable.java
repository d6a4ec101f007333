/*
 * Runnable holding a Launcher; when run, it calls exitSpringLoadedDragModeDelayed once, with true
 * as its first argument.
 */
package com.dravinor.launcher;

/**
 * Leaves spring-loaded drag mode after a 500 ms delay; no callback is passed.
 */
final class ExitSpringLoadedDragModeRunnable implements Runnable {
    final Launcher launcher;

    ExitSpringLoadedDragModeRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        launcher.exitSpringLoadedDragModeDelayed(true, 500, null);
    }
}
