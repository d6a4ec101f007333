/*
 * Interface between the drag controller and views that accept drops, plus DragObject, the mutable
 * record of one drag passed to every callback. A target reports whether it is enabled and whether
 * it accepts the current object, follows the finger through enter, over and exit, and receives the
 * item in onDrop.
 */
package com.dravinor.launcher;

import android.graphics.Rect;

import com.dravinor.launcher.dragndrop.DragView;

/**
 * A view that can take a dragged item: the drag controller tells it when the drag enters, moves
 * over and leaves it, and hands it the item on a drop it accepts.
 */
public interface DropTarget {

    /** What is being dragged, from where, and where the finger is in drag layer coordinates. */
    class DragObject {
        public int x = -1;
        public int y = -1;
        /** Where the finger is inside the drag view. */
        public int xOffset = -1;
        public int yOffset = -1;
        public boolean dragComplete;
        public boolean cancelled;
        public boolean deferDragViewCleanupPostAnimation = true;
        public DragView dragView;
        public ItemInfo dragInfo;
        public ItemInfo originalDragInfo;
        public DragSource dragSource;

        /** The centre of the dragged icon, which lies off the finger by the touch offset. */
        public final float[] getVisualCenter(float[] recycle) {
            // Reuses the caller's array when one is given. Example: finger at (300, 500), offsets
            // (40, 60) and a 100 by 120 region give a centre of (310, 500).
            float[] res = recycle == null ? new float[2] : recycle;
            int left = x - xOffset;
            int top = y - yOffset;
            // With no drag view the size counts as 0, so the result is the top left corner, x -
            // xOffset and y - yOffset.
            int w = dragView == null ? 0 : dragView.getDragRegionWidth();
            int h = dragView == null ? 0 : dragView.getDragRegionHeight();
            res[0] = left + w / 2f;
            res[1] = top + h / 2f;
            return res;
        }
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void prepareAccessibilityDrop();

    boolean acceptDrop(DragObject dragObject);

    /** The target's bounds in drag layer coordinates. */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
