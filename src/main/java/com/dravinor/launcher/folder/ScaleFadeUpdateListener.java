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
            float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
            float f1 = Folder.getOpenInterpolator(owner).getInterpolation(f);
            // Scale eases from 0.9 to 1 through the interpolated value, e.g. f1 = 0.5 gives 0.95,
            // while alpha follows the raw fraction.
            float f2 = (1.0F - f1) * 0.9F + f1;
            owner.setScaleX(f2);
            owner.setScaleY(f2);
            owner.setAlpha(f);
        }
    }
