/*
 * Turns a press held anywhere on a widget into the frame's long click. A down event posts a check
 * that runs after the system long-press timeout, and an up or cancel that arrives first removes
 * the check. If the check runs while the view is attached and performLongClick reports it handled,
 * a flag is set. While the flag is set, onInterceptTouchEvent takes the rest of the gesture away
 * from the widget's children, and the gesture's up or cancel clears the flag.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The frame of a widget on the home screen. A press held on any part of the widget, its buttons
 * included, is the widget's long press (to move it), and the touch goes no further.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

    /**
     * One Runnable instance is kept so that removeCallbacks can find and cancel exactly the check
     * that was posted.
     */
    private final Runnable mCheckLongPress = this::onHeld;
    private boolean mHasPerformedLongPress;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    private void onHeld() {
        // The parent check stops a check that runs after the view was detached from firing a long
        // click.
        if (getParent() != null && performLongClick()) {
            mHasPerformedLongPress = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHasPerformedLongPress) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mHasPerformedLongPress = false;
            }
            // Intercepting sends the remaining events to onTouchEvent, which also clears the flag
            // and the pending check on up or cancel.
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(mCheckLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mCheckLongPress);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mCheckLongPress);
            mHasPerformedLongPress = false;
        }
        // Returning true means that a down event no child consumed keeps the rest of the gesture
        // coming to this view, so the up or cancel that resets the state is seen here.
        return true;
    }
}
