package com.dravinor.launcher.folder;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class PreviewMorphQuickFadeUpdateListener implements AnimatorUpdateListener {
        final Folder owner;
        PreviewMorphQuickFadeUpdateListener(Folder folder) {
            super();
            owner = folder;
        }

        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // Folder alpha reaches 1 at one fifth of the animation, e.g. f = 0.1 gives 0.5.
            float f1 = Math.min(5F * f, 1.0F);
            float f2 = Folder.getOpenInterpolator(owner).getInterpolation(f);
            float f3 = 1.0F - f2;
            // Folder scale and translation ease from their start values to identity; the preview
            // moves from identity towards its end values.
            float f4 = f2 * 1.0F + owner.startScaleX * f3;
            float f5 = f2 * 1.0F + owner.startScaleY * f3;
            float f6 = owner.startTranslationX * f3;
            float f7 = owner.startTranslationY * f3;
            owner.setScaleX(f4);
            owner.setScaleY(f5);
            owner.setTranslationX(f6);
            owner.setTranslationY(f7);
            owner.setAlpha(f1);
            float f8 = f3 + f2 * owner.pEndScaleX;
            float f9 = f3 + f2 * owner.pEndScaleY;
            float f10 = f3 + f2 * owner.pEndTranslationX;
            float f11 = f3 + f2 * owner.pEndTranslationY;
            owner.mPreviewImageView.setScaleX(f8);
            owner.mPreviewImageView.setScaleY(f9);
            owner.mPreviewImageView.setTranslationX(f10);
            owner.mPreviewImageView.setTranslationY(f11);
            // Preview fades out by one third of the interpolated progress.
            owner.mPreviewImageView.setAlpha(1.0F - Math.min(f2 * 3F, 1.0F));
        }
    }
