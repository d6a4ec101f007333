/*
 * Plain holder for user-event log records. Only the Target type is defined, with public fields
 * that a drag source fills in.
 */
package com.dravinor.launcher.userevent.nano;

/**
 * The user-event log's records; a drag source describes where its item came from in a Target.
 * No log is kept here, so a target only holds what the source fills in.
 */
public final class LauncherLogProto {

    /**
     * Private so the outer class serves only as a namespace.
     */
    private LauncherLogProto() {
    }

    /** One end of a logged event: the kind of container and the item's place in it. */
    public static final class Target {
        public int containerType;
        public int gridX;
        public int gridY;
    }
}
