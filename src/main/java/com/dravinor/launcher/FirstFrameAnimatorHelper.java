/*
 * Update listener that adds itself to the animator it is given and acts only on the first update:
 * if that update comes more than one 16 ms frame in but before the end, it rewinds the animation
 * to zero, then invalidates the target.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Keeps an animation from skipping its first frames when the view's first draw comes late: the
 * play time of the first update is put back to the start.
 */
public class FirstFrameAnimatorHelper implements ValueAnimator.AnimatorUpdateListener {
    private static final long FRAME_MS = 16;
    private final View mTarget;
    private boolean mFirstFrameSeen;
    private boolean mAdjusting;

    public FirstFrameAnimatorHelper(ValueAnimator animator, View target) {
        mTarget = target;
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mFirstFrameSeen || mAdjusting) {
            return;
        }
        mFirstFrameSeen = true;
        if (animation.getCurrentPlayTime() > FRAME_MS && animation.getCurrentPlayTime() < animation.getDuration()) {
            // Guards the update that setCurrentPlayTime sends. A first update at 120 ms of a 300
            // ms run restarts at 0; one at 10 ms or at 300 ms is left as it is.
            mAdjusting = true;
            animation.setCurrentPlayTime(0);
            mAdjusting = false;
        }
        mTarget.invalidate();
    }
}
