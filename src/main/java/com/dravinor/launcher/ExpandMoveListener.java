/*
 * Update listener for a child's slide during a grid change: each frame sets the layout params' x
 * and y between the starting and target pixels and asks the child to lay out again.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class ExpandMoveListener implements ValueAnimator.AnimatorUpdateListener {

    final CellLayout.LayoutParams lp;
    final int oldX;
    final int newX;
    final int oldY;
    final int newY;
    final View child;


    ExpandMoveListener(CellLayout.LayoutParams layoutParams, int i, int i2, int i3, int i4, View view) {
        this.lp = layoutParams;
        this.oldX = i;
        this.newX = i2;
        this.oldY = i3;
        this.newY = i4;
        this.child = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedFraction = (Float) valueAnimator.getAnimatedValue();
        // At value 0 the child stays at oldX/oldY and at 1 reaches newX/newY; values in between
        // blend both, truncated to int.
        this.lp.setX((int) (((float) oldX) * (1.0f - animatedFraction) + ((float) newX) * animatedFraction));
        this.lp.setY((int) (((float) oldY) * (1.0f - animatedFraction) + ((float) newY) * animatedFraction));
        child.requestLayout();
    }
}
