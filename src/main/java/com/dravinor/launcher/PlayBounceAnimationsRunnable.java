/*
 * Runnable that adds a list of bounce animators to a primary AnimatorSet and then starts the set.
 * When it runs, every bounce begins together with the primary animation.
 */
package com.dravinor.launcher;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Plays all bounce animations together, all inside the primary set.
 */
final class PlayBounceAnimationsRunnable implements Runnable {
    final AnimatorSet primaryAnim;
    final Collection bounceAnims;

    PlayBounceAnimationsRunnable(AnimatorSet primaryAnim, ArrayList bounceAnims) {
        this.primaryAnim = primaryAnim;
        this.bounceAnims = bounceAnims;
    }

    @Override
    public final void run() {
        // playTogether must come before start, or the bounce animations would not join this run.
        primaryAnim.playTogether(bounceAnims);
        primaryAnim.start();
    }
}
