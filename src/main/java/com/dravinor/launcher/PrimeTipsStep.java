/*
 * Keeps the Launcher passed in at construction in a final field and defines no behaviour of its
 * own.
 */
package com.dravinor.launcher;

/**
 * The launcher's prime-tips step that AppInitRunnable (type 0) runs: it enables the launcher's
 * prime tips view.
 */
final class PrimeTipsStep {
    final Launcher launcher;

    PrimeTipsStep(Launcher launcher) {
        this.launcher = launcher;
    }
}
