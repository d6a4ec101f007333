/*
 * Drives the slower variant of the same folder morph: the Folder eases from its start scale and
 * offset to identity while mPreviewImageView moves toward its end scale and translation. The
 * progress comes from the owner's mInterpolator2, the folder's alpha is the raw fraction, and the
 * preview fades out over the first half of the raw fraction whatever the interpolator does. All
 * start and end values are read from the owner on each frame.
 */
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
            // Read on each update; the animator must hold Float values.
            float fraction = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // Preview fades over the first half of the raw fraction, e.g. fraction = 0.25 leaves alpha
            // 0.5.
            float previewFade = Math.min(2F * fraction, 1.0F);
            float progress = owner.mInterpolator2.getInterpolation(fraction);
            float remaining = 1.0F - progress;
            float scaleX = progress * 1.0F + owner.startScaleX * remaining;
            float scaleY = progress * 1.0F + owner.startScaleY * remaining;
            // Translation shrinks to 0 as progress nears 1, e.g. startTranslationY -60 at progress
            // 0.5 gives -30.
            float translationX = owner.startTranslationX * remaining;
            float translationY = owner.startTranslationY * remaining;
            owner.setScaleX(scaleX);
            owner.setScaleY(scaleY);
            owner.setTranslationX(translationX);
            owner.setTranslationY(translationY);
            // Unlike the similar listener, folder alpha follows the raw fraction and the progress
            // comes from mInterpolator2.
            owner.setAlpha(fraction);
            // Preview scale is 1 at progress 0 and pEndScaleX at progress 1, e.g. pEndScaleY 0.5
            // at progress 0.2 gives 0.9.
            float previewScaleX = remaining + progress * owner.pEndScaleX;
            float previewScaleY = remaining + progress * owner.pEndScaleY;
            float previewTranslationX = remaining + progress * owner.pEndTranslationX;
            float previewTranslationY = remaining + progress * owner.pEndTranslationY;
            owner.mPreviewImageView.setScaleX(previewScaleX);
            owner.mPreviewImageView.setScaleY(previewScaleY);
            owner.mPreviewImageView.setTranslationX(previewTranslationX);
            owner.mPreviewImageView.setTranslationY(previewTranslationY);
            // From raw fraction 0.5 onward previewFade is 1, so the preview is fully transparent.
            owner.mPreviewImageView.setAlpha(1.0F - previewFade);
        }
    }
