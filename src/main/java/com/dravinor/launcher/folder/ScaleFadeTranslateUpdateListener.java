/*
 * Animates a Folder in from an offset: each frame passes the Float fraction through the owner's
 * open interpolator, scales from 0.9 to 1, moves from (transX, transY) to no offset, and sets
 * alpha to the raw fraction.
 */
package com.dravinor.launcher.folder;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class ScaleFadeTranslateUpdateListener implements AnimatorUpdateListener {
        final Folder owner;
        final float transX;
        final float transY;

        /**
         * x and y are the offsets at the start of the animation, fixed for its lifetime.
         */
        ScaleFadeTranslateUpdateListener(Folder folder, float x, float y) {
            super();
            owner = folder;
            transX = x;
            transY = y;
        }

        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            float fraction = ((Float)valueanimator.getAnimatedValue()).floatValue();
            float progress = Folder.getOpenInterpolator(owner).getInterpolation(fraction);
            float remaining = 1.0F - progress;
            // Scale rises from 0.9 to 1 as the translation offset shrinks to zero, e.g. progress = 0.5
            // gives scale 0.95 and half of transX and transY.
            float scale = progress * 1.0F + 0.9F * remaining;
            float translationX = remaining * transX;
            float translationY = remaining * transY;
            owner.setTranslationX(translationX);
            owner.setTranslationY(translationY);
            owner.setScaleX(scale);
            owner.setScaleY(scale);
            // Alpha uses the uninterpolated fraction, so it can lead or trail the scale and
            // movement.
            owner.setAlpha(fraction);
        }
    }
