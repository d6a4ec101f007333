/*
 * Turns raw touch events into a begin, move and end sequence for a two-finger vertical drag,
 * tracking the mean Y of the first two pointers. onTouchEvent is the only entry point. A second
 * pointer landing starts the gesture and records a starting average. Each move shifts the current
 * average into the previous slot before reading a new one. Any lift or cancel takes one last
 * reading and ends the gesture. mInProgress gates every callback, so an end can only follow a
 * begin and a begin can't repeat before its end.
 */
package com.dravinor.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger vertical drag ("shove"): it begins when a second finger goes down, runs
 * while both move, and ends when a finger lifts. The listener reads the fingers' average Y at the
 * last step (getPrevAverageY) and now (getCurrAverageY).
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        void onShoveBegin(ShoveGestureDetector detector);

        void onShove();

        void onShoveEnd(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public void onShoveBegin(ShoveGestureDetector detector) {
        }

        @Override
        public void onShove() {
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector) {
        }
    }

    private final OnShoveGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAverageY;
    private float mCurrAverageY;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the moment the count becomes exactly two starts a gesture; a third finger
                // landing while one runs changes nothing.
                if (!mInProgress && event.getPointerCount() == 2) {
                    // Both averages start equal, so a listener reading them in onShoveBegin sees
                    // no movement yet.
                    mCurrAverageY = mPrevAverageY = averageY(event);
                    mInProgress = true;
                    mListener.onShoveBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    // The shift must come before the new reading, or previous and current would
                    // always be equal and the drag delta would be lost.
                    mPrevAverageY = mCurrAverageY;
                    mCurrAverageY = averageY(event);
                    mListener.onShove();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    // A lift event still contains the pointer going up, so this last reading
                    // includes the finger being lifted.
                    mCurrAverageY = averageY(event);
                    mInProgress = false;
                    mListener.onShoveEnd(this);
                }
                break;
        }
        // Returning true for every event keeps the rest of the touch stream coming to the caller.
        return true;
    }

    private static float averageY(MotionEvent event) {
        // Only pointer indices 0 and 1 count. For example, Y values 100 and 300 give 200, and a
        // third finger at 900 is ignored. On ACTION_UP only one pointer is left, so n is 1 and the
        // result is that finger's Y.
        int n = Math.min(event.getPointerCount(), 2);
        float sum = 0;
        for (int i = 0; i < n; i++) {
            sum += event.getY(i);
        }
        return sum / n;
    }

    public float getPrevAverageY() {
        return mPrevAverageY;
    }

    public float getCurrAverageY() {
        return mCurrAverageY;
    }
}
