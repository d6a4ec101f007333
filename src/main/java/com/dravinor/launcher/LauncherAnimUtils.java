/*
 * Holds shared animation helpers: thin factories for animator sets and float animators, a property
 * that lets an animator drive a drawable's alpha, and a listener that records running animators.
 * An animator is tracked only if a caller attaches sEndAnimListener to it. The start callback adds
 * the animator to a weakly keyed set and the end callback removes it. An animator that never ends
 * therefore stays in the set only while something else still references it.
 */
package com.dravinor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Animators for the launcher's views.
 */
public final class LauncherAnimUtils {

    /** The animators running now that were started with sEndAnimListener. */
    static final Set<Animator> sAnimators = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * This listener keeps no per-animator state, so one shared instance can be attached to any
     * number of animators at once.
     */
    public static final Animator.AnimatorListener sEndAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Adding twice is harmless because the set keeps each animator once.
            sAnimators.add(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            sAnimators.remove(animation);
        }
    };

    /**
     * Lets an ObjectAnimator fade a drawable. get reads the current alpha, and set passes the
     * unboxed value to setAlpha, which takes 0 to 255.
     */
    public static final Property<Drawable, Integer> DRAWABLE_ALPHA =
            new Property<Drawable, Integer>(Integer.class, "drawableAlpha") {
                @Override
                public Integer get(Drawable drawable) {
                    return drawable.getAlpha();
                }

                @Override
                public void set(Drawable drawable, Integer alpha) {
                    drawable.setAlpha(alpha);
                }
            };

    private LauncherAnimUtils() {
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }

    public static ObjectAnimator ofFloat(View target, Property<View, Float> property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }
}
