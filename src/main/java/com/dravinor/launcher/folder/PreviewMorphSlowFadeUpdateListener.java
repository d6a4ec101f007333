package com.dravinor.launcher.folder;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class PreviewMorphSlowFadeUpdateListener implements AnimatorUpdateListener {
        final Folder owner;
        PreviewMorphSlowFadeUpdateListener(Folder folder) {
            super();
            owner = folder;
        }

        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // Preview fades over the first half of the raw fraction, e.g. f = 0.25 leaves alpha
            // 0.5.
            float f1 = Math.min(2F * f, 1.0F);
            float f2 = owner.mInterpolator2.getInterpolation(f);
            float f3 = 1.0F - f2;
            float f4 = f2 * 1.0F + owner.startScaleX * f3;
            float f5 = f2 * 1.0F + owner.startScaleY * f3;
            float f6 = owner.startTranslationX * f3;
            float f7 = owner.startTranslationY * f3;
            owner.setScaleX(f4);
            owner.setScaleY(f5);
            owner.setTranslationX(f6);
            owner.setTranslationY(f7);
            // Unlike the similar listener, folder alpha follows the raw fraction and the progress
            // comes from mInterpolator2.
            owner.setAlpha(f);
            float f8 = f3 + f2 * owner.pEndScaleX;
            float f9 = f3 + f2 * owner.pEndScaleY;
            float f10 = f3 + f2 * owner.pEndTranslationX;
            float f11 = f3 + f2 * owner.pEndTranslationY;
            owner.mPreviewImageView.setScaleX(f8);
            owner.mPreviewImageView.setScaleY(f9);
            owner.mPreviewImageView.setTranslationX(f10);
            owner.mPreviewImageView.setTranslationY(f11);
            owner.mPreviewImageView.setAlpha(1.0F - f1);
        }
    }
