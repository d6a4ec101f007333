/*
 * Moves the search panel's layout down by the animated fraction of a fixed pixel offset and fades
 * it by the same fraction.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;

/** Slides the search panel from its place toward the collapse offset as the collapse runs. */
final class ConfettiBounds implements ValueAnimator.AnimatorUpdateListener {
    private final DrawerSearchView searchView;
    private final int offsetY;

    ConfettiBounds(DrawerSearchView searchView, int offsetY) {
        this.searchView = searchView;
        this.offsetY = offsetY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float; at 0.25 with offsetY 400 the layout sits 100 px
        // lower at alpha 0.75.
        float percent = (float) animation.getAnimatedValue();
        searchView.searchBinding.linearlayout.setTranslationY(percent * offsetY);
        searchView.searchBinding.linearlayout.setAlpha(1f - percent);
    }
}
