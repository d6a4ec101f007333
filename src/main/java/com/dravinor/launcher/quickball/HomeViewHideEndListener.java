/*
 * Ends a hide of the quick ball's home view: when the hide animation finishes, the view is removed
 * through QuickBallManager and the manager's hidingHomeView flag is cleared.
 */
package com.dravinor.launcher.quickball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dravinor.launcher.LauncherApplication;

/**
 * On the end of the hide animation, the ball's window is removed and the hiding flag is cleared,
 * so another hide can start.
 */
class HomeViewHideEndListener extends AnimatorListenerAdapter {
    final QuickBallManager manager;

    HomeViewHideEndListener(QuickBallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel too, so a cancelled hide also
        // removes the view and clears the flag.
        manager.removeHomeView(LauncherApplication.getContext());
        manager.hidingHomeView = false;
    }
}
