/*
 * Runnable that clears a highlighted row's ripple state so it returns from the faked press.
 */
package com.dravinor.launcher.setting.fragment;

import android.graphics.drawable.RippleDrawable;

/** Ends the faked pressed state of a highlighted row, so its ripple fades out. */
final class RippleStateRunnable implements Runnable {
    private final RippleDrawable rippleDrawable;

    RippleStateRunnable(RippleDrawable rippleDrawable) {
        this.rippleDrawable = rippleDrawable;
    }

    @Override
    public final void run() {
        // An empty state array drops the pressed state, which starts the ripple's exit animation.
        rippleDrawable.setState(new int[]{});
    }
}
