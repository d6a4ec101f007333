/*
 * Owns the state of one drag at a time. startDrag snapshots the view into a DragView, hides the
 * view and notifies listeners; the drag layer then feeds touches to onTouchEvent, and each move
 * repositions the picture and sends enter, over and exit calls to the enabled target under the
 * finger. Release asks that target to accept and drop, then tells the source through
 * onDropCompleted; cancel tells the source with no target. endDrag removes the picture, clears the
 * state and notifies listeners.
 */
package com.dravinor.launcher.dragndrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.launcher.DragSource;
import com.dravinor.launcher.DropTarget;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;

import java.util.ArrayList;

/**
 * Runs a drag: the picture of the item follows the finger over the drag layer, the drop target
 * under it is told of the drag entering, moving and leaving, and on release the item goes to
 * the target if it accepts it, else back to its source.
 */
public class DragController {

    /** Told when any drag starts and ends. */
    public interface DragListener {
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();
    private final ArrayList<DragListener> mListeners = new ArrayList<>();
    private final Rect mRectTemp = new Rect();
    /**
     * Non-null exactly while a drag runs; isDragging and onTouchEvent both key off it.
     */
    private DropTarget.DragObject mDragObject;
    private DragOptions mOptions;
    /**
     * The target last sent onDragEnter, so that moving onto a different one exits it first.
     */
    private DropTarget mLastDropTarget;
    private int mLastTouchX;
    private int mLastTouchY;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    /**
     * Starts dragging the view's item from the touch point (touchX, touchY) in drag layer
     * coordinates; the view itself is hidden until the drag ends.
     */
    public DropTarget.DragObject startDrag(View v, ItemInfo info, DragSource source, DragOptions options,
            int touchX, int touchY) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        // The size is at least 1, because createBitmap fails on a view not yet laid out, whose
        // width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int[] loc = new int[2];
        dragLayer.getDescendantCoordRelativeToSelf(v, loc);

        mOptions = options == null ? new DragOptions() : options;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragInfo = info;
        mDragObject.originalDragInfo = info;
        mDragObject.dragSource = source;
        mDragObject.x = touchX;
        mDragObject.y = touchY;
        // The finger's offset inside the view keeps the grab point: a touch at (130, 220) on a
        // view at (100, 200) gives offset (30, 20), so a later touch at (150, 260) puts the
        // picture at (120, 240).
        mDragObject.xOffset = touchX - loc[0];
        mDragObject.yOffset = touchY - loc[1];
        mDragObject.dragView = new DragView(mLauncher, dragLayer, bitmap);
        mDragObject.dragView.show(loc[0], loc[1]);
        mLastTouchX = touchX;
        mLastTouchY = touchY;
        // endDrag does not show the view again; that is left to the drop handling, such as
        // DragLayer.animateViewIntoPosition.
        v.setVisibility(View.INVISIBLE);
        // Listeners are walked over a copy, so one may remove itself during its callback.
        for (DragListener l : new ArrayList<>(mListeners)) {
            l.onDragStart(mDragObject, mOptions);
        }
        // This first move sends onDragEnter to any target already under the finger.
        handleMoveEvent(touchX, touchY);
        return mDragObject;
    }

    /** Feeds the drag layer's touch events while a drag runs. */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragObject == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Other actions, such as a second pointer going down, are consumed but ignored.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Moving before the drop brings the position and the enter/exit state up to the
                // release point.
                handleMoveEvent(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    /** Moves the drag as a touch move would, as the workspace does when it starts a drag. */
    public void forceTouchMove() {
        if (mDragObject != null) {
            handleMoveEvent(mLastTouchX, mLastTouchY);
        }
    }

    private void handleMoveEvent(int x, int y) {
        mLastTouchX = x;
        mLastTouchY = y;
        mDragObject.x = x;
        mDragObject.y = y;
        mDragObject.dragView.move(x - mDragObject.xOffset, y - mDragObject.yOffset);
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            if (target != null) {
                target.onDragEnter(mDragObject);
            }
            mLastDropTarget = target;
        }
        if (target != null) {
            target.onDragOver(mDragObject);
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        // Searched from last added to first, so a target added later wins where hit rects overlap;
        // disabled targets are skipped.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(mRectTemp);
            if (mRectTemp.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        mDragObject.dragComplete = true;
        if (target != null) {
            // onDragExit comes before acceptDrop, balancing the enter the target got on the last
            // move.
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        View targetView = target instanceof View ? (View) target : null;
        // The source always hears the outcome, with accepted false when no target was found or it
        // refused, and a null view when the target is not a View.
        mDragObject.dragSource.onDropCompleted(targetView, mDragObject, false, accepted);
        endDrag();
    }

    public void cancelDrag() {
        if (mDragObject == null) {
            return;
        }
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        mDragObject.cancelled = true;
        mDragObject.dragComplete = true;
        mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        endDrag();
    }

    private void endDrag() {
        // Listeners get onDragEnd only after the state is cleared, so isDragging is already false
        // inside the callback.
        mDragObject.dragView.remove();
        mDragObject = null;
        mLastDropTarget = null;
        for (DragListener l : new ArrayList<>(mListeners)) {
            l.onDragEnd();
        }
    }
}
