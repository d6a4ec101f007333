/*
 * Measures the velocity of a touch stream and, on finger lift, passes the listener's OnFling a
 * code: 4 for a downward fling, 3 for an upward fling, or 0 for neither. The tracker is recycled
 * after each lift.
 */
package com.dravinor.launcher.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.dravinor.launcher.Workspace;

public final class FlingGesture {
    private VelocityTracker mVelocityTracker = null;
    private FlingListener  mListener = null;
    private final int     mMaximumVelocity = ViewConfiguration.getMaximumFlingVelocity();

    public final void setListener(FlingListener mListener) {
        this.mListener = mListener;
    }

    public final void ForwardTouchEvent(final MotionEvent event) {
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Units of 1000 give pixels per second, capped at the system's maximum fling speed.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            final int vX = (int) mVelocityTracker.getXVelocity();
            final int vY = (int) mVelocityTracker.getYVelocity();

            // The listener is cast to Workspace, so it must be one. OnFling is called on every
            // lift.
            if (mListener != null) {
                int gesture = 0;
                // The vertical speed must exceed the horizontal one and 200 px/s, e.g. vY 500 with
                // vX 300 gives 4, while vY 150 gives 0.
                if (vY > Math.abs(vX) && vY > 200){
                	gesture = 4;
                } else if (-vY > Math.abs(vX) && vY < -200) {
                	gesture = 3;
                }
                ((Workspace)mListener).OnFling(gesture);
            }
            if (mVelocityTracker != null)
            {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }

    public interface FlingListener {
    }
}
