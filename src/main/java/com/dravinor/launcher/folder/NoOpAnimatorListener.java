/*
 * Overrides the start and end callbacks of AnimatorListenerAdapter only to call the empty base
 * versions, so attaching it changes nothing about an animation.
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener that adds nothing beyond the default callbacks.
 */
final class NoOpAnimatorListener extends AnimatorListenerAdapter {

        public final void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
        }

        public final void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
        }
    }
