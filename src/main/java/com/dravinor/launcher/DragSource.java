/*
 * Callbacks a drag origin provides: three queries decide which special drop targets accept its
 * items, a factor scales its icon, and onDropCompleted reports the target, whether the drag was a
 * fling to delete and whether the drop succeeded.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Where a drag starts; told how it ended so that it can put back or remove the item.
 */
public interface DragSource {

    boolean supportsAppInfoDropTarget();

    boolean supportsDeleteDropTarget();

    float getIntrinsicIconScaleFactor();

    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);

    /** Whether the item may be dropped on the "to desktop" target. */
    default boolean supportsToDesktopDropTarget() {
        return false;
    }

    /** Describes where the item came from for the event log. */
    default void fillInLogContainerData(View v, ItemInfo info,
            com.dravinor.launcher.userevent.nano.LauncherLogProto.Target target,
            com.dravinor.launcher.userevent.nano.LauncherLogProto.Target targetParent) {
    }
}
