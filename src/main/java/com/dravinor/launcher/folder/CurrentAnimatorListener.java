/*
 * Ties one AnimatorSet to its Folder: when the set starts, the folder's mState becomes 1
 * (STATE_ANIMATING) and the set becomes its current animator, and when it ends that reference is
 * cleared. The state is not moved on at the end; Folder's own StateOnEnd listener does that.
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

final class CurrentAnimatorListener extends AnimatorListenerAdapter {
        final Folder owner;
        final AnimatorSet animatorSet;
        CurrentAnimatorListener(Folder folder,
                 AnimatorSet animatorset) {
            super();
            owner = folder;
            animatorSet = animatorset;
        }

        public final void onAnimationEnd(Animator animator) {
            // Clears the reference so a finished animation is not treated as the running one.
            owner.mCurrentAnimator = null;
        }

        public final void onAnimationStart(Animator animator) {
            // State and running animator are set at start, not at creation, so a set that never
            // starts does not change them.
            owner.mState = 1;
            owner.mCurrentAnimator = animatorSet;
        }
    }
