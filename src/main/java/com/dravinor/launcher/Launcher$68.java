package com.dravinor.launcher;

/**
 * The launcher's prime-tips step that AppInitRunnable (type 0) runs: it enables the launcher's
 * prime tips view.
 */
final class Launcher$68 {
    final Launcher this$0;

    Launcher$68(Launcher launcher) {
        this.this$0 = launcher;
    }
}
