package com.dravinor.launcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

/**
 * Animators for the launcher's views.
 */
public final class LauncherAnimUtils {

    private LauncherAnimUtils() {
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }
}
