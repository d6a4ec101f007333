/*
 * Drives one frame of the folder-open morph from a ValueAnimator whose value is a Float fraction.
 * The Folder grows from its start scale and offset to identity and fades in quickly, while
 * mPreviewImageView moves toward its end scale and translation and fades out early. Scale,
 * translation and preview alpha follow the fraction passed through the Folder's open interpolator,
 * while folder alpha uses the raw fraction. Start and end values are read from the owner on every
 * frame, so they must be set before the animator runs.
 */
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
            // The animator must produce Float values; any other type fails this cast.
            float fraction = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // Folder alpha reaches 1 at one fifth of the animation, e.g. fraction = 0.1 gives 0.5.
            float folderAlpha = Math.min(5F * fraction, 1.0F);
            float progress = Folder.getOpenInterpolator(owner).getInterpolation(fraction);
            float remaining = 1.0F - progress;
            // Folder scale and translation ease from their start values to identity; the preview
            // moves from identity towards its end values.
            float scaleX = progress * 1.0F + owner.startScaleX * remaining;
            float scaleY = progress * 1.0F + owner.startScaleY * remaining;
            // Translation goes from the start offset to 0, e.g. startTranslationX 100 at progress
            // 0.25 gives 75; scale likewise, e.g. startScaleX 0.5 at progress 0.5 gives 0.75.
            float translationX = owner.startTranslationX * remaining;
            float translationY = owner.startTranslationY * remaining;
            owner.setScaleX(scaleX);
            owner.setScaleY(scaleY);
            owner.setTranslationX(translationX);
            owner.setTranslationY(translationY);
            owner.setAlpha(folderAlpha);
            // Preview scale runs from 1 to pEndScaleX, e.g. pEndScaleX 0.4 at progress 0.5 gives
            // 0.7.
            float previewScaleX = remaining + progress * owner.pEndScaleX;
            float previewScaleY = remaining + progress * owner.pEndScaleY;
            float previewTranslationX = remaining + progress * owner.pEndTranslationX;
            float previewTranslationY = remaining + progress * owner.pEndTranslationY;
            owner.mPreviewImageView.setScaleX(previewScaleX);
            owner.mPreviewImageView.setScaleY(previewScaleY);
            owner.mPreviewImageView.setTranslationX(previewTranslationX);
            owner.mPreviewImageView.setTranslationY(previewTranslationY);
            // Preview fades out by one third of the interpolated progress.
            owner.mPreviewImageView.setAlpha(1.0F - Math.min(progress * 3F, 1.0F));
        }
    }
