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
}
