/*
 * A Runnable that keeps the executor it was built with and, each time it runs, signals that
 * executor that the load animation has finished.
 */
package com.dravinor.launcher;

import com.dravinor.launcher.util.ViewOnDrawExecutor;

/**
 * Tells the executor that the load animation has finished, if there is an executor.
 */
final class LoadAnimationCompletedRunnable implements Runnable {
    final ViewOnDrawExecutor exec;

    LoadAnimationCompletedRunnable(ViewOnDrawExecutor exec) {
        this.exec = exec;
    }

    @Override
    public final void run() {
        if (exec != null) {
            exec.onLoadAnimationCompleted();
        }
    }
}
