/*
 * Animator update listener that slides one child of a cell layout between two pixel positions,
 * writing interpolated coordinates into its layout params and requesting a new layout on each
 * frame.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class CollapseMoveListener implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout.LayoutParams lp;
    final int oldX;
    final int newX;
    final int oldY;
    final int newY;
    final View child;


    CollapseMoveListener(CellLayout.LayoutParams layoutParams, int i, int i2, int i3, int i4, View view) {
        this.lp = layoutParams;
        this.oldX = i;
        this.newX = i2;
        this.oldY = i3;
        this.newY = i4;
        this.child = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedFraction = (Float) animation.getAnimatedValue();
        // Linear blend by the animated value: oldX 0, newX 200 and value 0.25 give x 50, truncated
        // by the int cast.
        this.lp.setX((int) (((float) this.oldX) * (1.0f - animatedFraction) + ((float) this.newX) * animatedFraction));
        this.lp.setY((int) (((float) this.oldY) * (1.0f - animatedFraction) + ((float) this.newY) * animatedFraction));
        this.child.requestLayout();
    }
}
