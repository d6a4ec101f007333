/*
 * When the animation ends, strips every update listener from the wrapped ValueAnimator.
 */
package com.dravinor.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class  AnimatorEndRemoveListener extends AnimatorListenerAdapter {
    final ValueAnimator valueAnimator;

    AnimatorEndRemoveListener(ValueAnimator valueAnimator) {
        super();
        this.valueAnimator = valueAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        valueAnimator.removeAllUpdateListeners();
    }
}
