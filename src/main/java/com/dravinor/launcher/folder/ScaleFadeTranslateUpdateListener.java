package com.dravinor.launcher.folder;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class ScaleFadeTranslateUpdateListener implements AnimatorUpdateListener {
        final Folder owner;
        final float transX;
        final float transY;

        ScaleFadeTranslateUpdateListener(Folder folder, float x, float y) {
            super();
            owner = folder;
            transX = x;
            transY = y;
        }

        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
            float f1 = Folder.getOpenInterpolator(owner).getInterpolation(f);
            float f2 = 1.0F - f1;
            // Scale rises from 0.9 to 1 as the translation offset shrinks to zero, e.g. f1 = 0.5
            // gives scale 0.95 and half of transX and transY.
            float f3 = f1 * 1.0F + 0.9F * f2;
            float f4 = f2 * transX;
            float f5 = f2 * transY;
            owner.setTranslationX(f4);
            owner.setTranslationY(f5);
            owner.setScaleX(f3);
            owner.setScaleY(f3);
            owner.setAlpha(f);
        }
    }
