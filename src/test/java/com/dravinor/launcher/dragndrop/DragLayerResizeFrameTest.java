/*
 * Builds a 4 by 4 CellLayout of 100 px cells holding a 2 by 2 widget at the top left and a
 * one-cell view in the top-right corner, adds it to a DragLayer and attaches a resize frame over
 * the widget. Touches dispatched to the frame then resize the widget, and its layout params and
 * ItemInfo spans are read after each move. Lifting the finger removes the frame again.
 */
package com.dravinor.launcher.dragndrop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.LauncherAppWidgetHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo frame's resize item: the frame over a widget sets its cells within the free ones. */
@RunWith(RobolectricTestRunner.class)
public class DragLayerResizeFrameTest {

    private static void touch(View frame, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and move events share the current time; the event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        frame.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheFrameGrowsTheWidgetUntilAnOccupiedCellAndKeepsItsMinimum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CellLayout cells = new CellLayout(activity);
        cells.setGridSize(4, 4);
        cells.setCellDimensions(100, 100);
        LauncherAppWidgetHostView widget = new LauncherAppWidgetHostView(activity);
        ItemInfo info = new ItemInfo();
        info.minSpanX = 2;
        info.minSpanY = 1;
        widget.setTag(info);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(0, 0, 2, 2);
        cells.addViewToCellLayout(widget, -1, 1, lp, true);
        cells.addViewToCellLayout(new View(activity), -1, 2, new CellLayout.LayoutParams(3, 0, 1, 1), true);
        DragLayer layer = new DragLayer(activity, null);
        layer.addView(cells);
        activity.setContentView(layer);

        layer.addResizeFrame(widget, cells);
        // The frame is the drag layer's newest child.
        View frame = layer.getChildAt(layer.getChildCount() - 1);
        int width = frame.getLayoutParams().width;
        int height = frame.getLayoutParams().height;
        touch(frame, MotionEvent.ACTION_DOWN, 0, 0);
        // Subtracting the frame's own size turns each move into a target edge at an absolute
        // position: 300 means three 100 px cells in each direction.
        touch(frame, MotionEvent.ACTION_MOVE, 300 - width, 300 - height);
        assertEquals(3, lp.cellHSpan);
        assertEquals(3, info.spanY);
        // The fourth column is taken at the top, so the widget stays three cells wide.
        touch(frame, MotionEvent.ACTION_MOVE, 400 - width, 300 - height);
        assertEquals(3, info.spanX);
        // Shrinking stops at the widget's minimum width.
        touch(frame, MotionEvent.ACTION_MOVE, 50 - width, 100 - height);
        assertEquals(2, lp.cellHSpan);
        assertEquals(1, lp.cellVSpan);
        touch(frame, MotionEvent.ACTION_UP, 50 - width, 100 - height);
        // Only the cell layout is left once the frame is gone.
        assertEquals(1, layer.getChildCount());
    }
}
