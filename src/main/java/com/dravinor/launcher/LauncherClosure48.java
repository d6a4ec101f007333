package com.dravinor.launcher;

import com.dravinor.launcher.util.ViewOnDrawExecutor;

/**
 * Tells the executor that the load animation has finished, if there is an executor.
 */
final class LauncherClosure48 implements Runnable {
    final ViewOnDrawExecutor exec;

    LauncherClosure48(ViewOnDrawExecutor exec) {
        this.exec = exec;
    }

    @Override
    public final void run() {
        if (exec != null) {
            exec.onLoadAnimationCompleted();
        }
    }
}
