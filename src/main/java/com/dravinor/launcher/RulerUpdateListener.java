/*
 * Animator update listener that passes each frame of a ValueAnimator, with the ruler it was built
 * for, to RulerView.animateRulerOffset, which applies the animated value.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;

import com.dravinor.launcher.views.RulerView;

/**
 * Eases the A-Z ruler's letters back to rest after the finger lifts.
 */
public final class RulerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final RulerView mRulerView;

    public RulerUpdateListener(RulerView rulerView) {
        mRulerView = rulerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RulerView.animateRulerOffset(mRulerView, animation);
    }
}
