/*
 * Fades the all-apps content view in step with the animated alpha.
 */
package com.dravinor.launcher.allapps;

import android.animation.ValueAnimator;

final class ContentAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AllAppsTransitionController controller;

    ContentAlphaUpdateListener(AllAppsTransitionController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animate) {
        float alpha = (Float) animate.getAnimatedValue();
        controller.mAppsView.getContentView().setAlpha(alpha);
        // The magic surface view, when present, gets the inverse alpha, so the two views
        // cross-fade.
        if(controller.mMagicSurfaceView != null) {
            controller.mMagicSurfaceView.setAlpha(1.0f - alpha);
        }
    }
}
