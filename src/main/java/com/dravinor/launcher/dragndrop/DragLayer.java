/*
 * Sends touches to the DragController while it reports a drag, and otherwise behaves as an
 * InsettableFrameLayout whose children all carry its own LayoutParams. It converts descendant
 * positions into its own coordinates, which the controller uses to place the drag picture. It also
 * hosts the widget resize frame, which turns finger movement into cell spans checked against the
 * CellLayout's free cells. Children marked customPosition are laid out at their x, y after the
 * normal frame layout.
 */
package com.dravinor.launcher.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.InsettableFrameLayout;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppWidgetHostView;
import com.dravinor.launcher.R;

/**
 * The layer above the workspace and dock: while a drag runs it takes every touch and hands it to
 * the drag controller, and the dragged picture is drawn on it.
 */
public class DragLayer extends InsettableFrameLayout {

    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Split touches are off, so a second finger goes to the same child as the first, keeping a
        // single event stream for the drag.
        setMotionEventSplittingEnabled(false);
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event taken from the pressed icon moves or ends the drag too, as a release right after the long press.
        return mDragController != null && mDragController.isDragging() && mDragController.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDragging()) {
            return mDragController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The top left of a descendant in this layer's coordinates, counting the scroll and
     * translation of each parent on the way; returns the scale, which is 1 here.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float x = 0;
        float y = 0;
        View v = descendant;
        // The walk stops at this layer, or early when a parent is not a View (the descendant is
        // not under this layer), returning the sum so far.
        while (v != this && v != null) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            if (!(v.getParent() instanceof View)) {
                break;
            }
            v = (View) v.getParent();
            // A parent's scroll shifts its children, so it is subtracted; this layer's own scroll
            // is not, as the result is in its content coordinates.
            if (v != this) {
                // For a view at left 40 in a parent at left 100 scrolled by 30: x = 40 - 30 + 100
                // = 110.
                x -= v.getScrollX();
                y -= v.getScrollY();
            }
        }
        coord[0] = Math.round(x);
        coord[1] = Math.round(y);
        return 1f;
    }

    /** The descendant's bounds in this layer's coordinates. */
    public void getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int[] coord = new int[2];
        getDescendantCoordRelativeToSelf(descendant, coord);
        r.set(coord[0], coord[1], coord[0] + descendant.getWidth(), coord[1] + descendant.getHeight());
    }

    /** Puts the view back in its place after a drop, ending the drag picture there. */
    public void animateViewIntoPosition(DragView dragView, View child, Runnable onFinishRunnable, View anchorView) {
        // Nothing animates: the picture is removed at once, the view is shown and the finish
        // action runs straight away.
        if (dragView != null) {
            dragView.remove();
        }
        child.setVisibility(View.VISIBLE);
        if (onFinishRunnable != null) {
            onFinishRunnable.run();
        }
    }

    /**
     * Puts a resize frame over a widget: dragging on it sets how many cells the widget covers (at
     * least its minimum, within the grid and the free cells); on release the size is saved and the
     * frame goes away.
     */
    public void addResizeFrame(final LauncherAppWidgetHostView widget, final CellLayout cellLayout) {
        // The frame starts exactly over the widget, placed by margins in this layer's coordinates.
        final Rect r = new Rect();
        getDescendantRectRelativeToSelf(widget, r);
        final View frame = new View(getContext());
        frame.setBackgroundResource(R.drawable.widget_resize_frame);
        final LayoutParams flp = new LayoutParams(r.width(), r.height());
        flp.leftMargin = r.left;
        flp.topMargin = r.top;
        addView(frame, flp);
        frame.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;
            private int startWidth;
            private int startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
                ItemInfo info = (ItemInfo) widget.getTag();
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        // The sizes at the press are the base for every move, so each delta is
                        // measured from the down point rather than accumulated.
                        startWidth = flp.width;
                        startHeight = flp.height;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // At least 1 px, so dragging back past the top-left corner cannot shrink
                        // the frame to zero or negative size.
                        flp.width = Math.max(1, startWidth + Math.round(ev.getRawX() - downX));
                        flp.height = Math.max(1, startHeight + Math.round(ev.getRawY() - downY));
                        frame.setLayoutParams(flp);
                        // Spans round to the nearest cell: a 250 px width over 100 px cells gives
                        // round(2.5) = 3, and max(1, …) guards a zero cell size.
                        int spanX = Math.round(flp.width / (float) Math.max(1, cellLayout.getCellWidth()));
                        int spanY = Math.round(flp.height / (float) Math.max(1, cellLayout.getCellHeight()));
                        // Clamped to at least the item's minimum span and at most the columns left
                        // from the widget's start cell: on a 4-column grid at cellX 1, a span of 5
                        // becomes 3.
                        spanX = Math.min(Math.max(spanX, info.minSpanX), cellLayout.getCountX() - lp.cellX);
                        spanY = Math.min(Math.max(spanY, info.minSpanY), cellLayout.getCountY() - lp.cellY);
                        if (spanX != lp.cellHSpan || spanY != lp.cellVSpan) {
                            // The widget's own cells are freed first so the vacancy check does not
                            // count the widget against itself; they are marked again afterwards,
                            // whether or not the new size was taken.
                            cellLayout.markCellsAsUnoccupiedForView(widget);
                            // When the new span would overlap another item the size stays as it
                            // was, while the frame still follows the finger.
                            if (cellLayout.isRegionVacant(lp.cellX, lp.cellY, spanX, spanY)) {
                                // The layout params and the item info change together, so the view
                                // and what is saved later agree.
                                lp.cellHSpan = info.spanX = spanX;
                                lp.cellVSpan = info.spanY = spanY;
                                widget.requestLayout();
                            }
                            cellLayout.markCellsAsOccupiedForView(widget);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Up and cancel both end the resize: the frame is removed and the item is
                        // written with whatever span it reached.
                        removeView(frame);
                        if (getContext() instanceof Launcher) {
                            ((Launcher) getContext()).getModelWriter().updateItemInDatabase(info);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * A child placed by the frame's gravity, or, with customPosition, at x, y and its own width and
     * height (the views that effects fly across the home screen).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        /**
         * When false, x and y are ignored and the child follows FrameLayout's gravity and margins.
         */
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params are accepted, so addView converts others through
        // generateLayoutParams and the cast in onLayout cannot fail.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Custom-positioned children are laid out a second time, overriding where the frame put
        // them; their width and height must be real sizes, as MATCH_PARENT or WRAP_CONTENT would
        // be negative here.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.customPosition) {
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }
}
