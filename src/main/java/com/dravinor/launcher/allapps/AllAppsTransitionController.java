/*
 * Wraps the launcher to run a single animation on its hotseat.
 */
package com.dravinor.launcher.allapps;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.util.UIUtils;

/**
 * The drawer's transitions. With the drawer closed, the dock it is pulled up from bounces once to
 * show that it can be.
 */
public class AllAppsTransitionController {

    private final Launcher mLauncher;

    public AllAppsTransitionController(Launcher launcher) {
        mLauncher = launcher;
    }

    /** Lifts the dock by 24dp and lets it fall back. */
    public void showDiscoveryBounce() {
        // Keyframes 0, -24dp, 0 on translationY lift the dock and bring it back to where it
        // started, decelerating over 600ms; negative Y moves up.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(mLauncher.mHotseat, View.TRANSLATION_Y,
                0f, -UIUtils.dip2px(mLauncher, 24), 0f);
        bounce.setInterpolator(new DecelerateInterpolator());
        bounce.setDuration(600);
        bounce.start();
    }
}
