/*
 * A LinearLayout that takes every touch gesture from its children and consumes it itself, so
 * nothing inside the board reacts to touches.
 */
package com.dravinor.launcher.windbellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class WindBellBoardView extends LinearLayout {
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends the whole gesture to this view's onTouchEvent instead of
        // the children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

        }
        // Consuming the down event keeps the rest of the gesture coming here.
        return true;
    }


    public WindBellBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WindBellBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
