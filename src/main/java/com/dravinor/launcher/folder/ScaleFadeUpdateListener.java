/*
 * Animates a Folder's scale from 0.9 to 1 through its open interpolator and its alpha from the raw
 * fraction, leaving translation alone.
 */
package com.dravinor.launcher.folder;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class ScaleFadeUpdateListener implements AnimatorUpdateListener {
        final Folder owner;
        ScaleFadeUpdateListener(Folder folder) {
            super();
            owner = folder;
        }

        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            float fraction = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // The animator's value must be a Float; the interpolator reshapes only the scale, not
            // the alpha.
            float progress = Folder.getOpenInterpolator(owner).getInterpolation(fraction);
            // Scale eases from 0.9 to 1 through the interpolated value, e.g. progress = 0.5 gives 0.95,
            // while alpha follows the raw fraction.
            float scale = (1.0F - progress) * 0.9F + progress;
            owner.setScaleX(scale);
            owner.setScaleY(scale);
            owner.setAlpha(fraction);
        }
    }
