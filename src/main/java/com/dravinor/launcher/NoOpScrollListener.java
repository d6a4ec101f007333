/*
 * A Workspace.ScrollListener that stores the launcher given to it and declares no members of its
 * own.
 */
package com.dravinor.launcher;

/**
 * Scroll listener tied to the launcher; it only holds the launcher reference and adds no behaviour
 * of its own.
 */
final class NoOpScrollListener implements Workspace.ScrollListener {
    final Launcher launcher;

    NoOpScrollListener(Launcher launcher) {
        this.launcher = launcher;
    }
}
