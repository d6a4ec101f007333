/*
 * Gives a trapezoid shape: the output rises linearly from 0 to 1 over inputs up to factor1, holds
 * at 1, then falls linearly back to 0 between factor2 and 1.
 */
package com.dravinor.launcher.liveEffect;

import android.view.animation.Interpolator;

public class TrapezoidInterpolator implements Interpolator {
    private float factor1;
    private float factor2;

    public TrapezoidInterpolator(float extent) {
        // A single extent is clamped to the range 0 to 0.5 and mirrored. For example, 0.2 gives
        // ramps over 0 to 0.2 and 0.8 to 1.
        this.factor1 = Math.min(Math.max(extent, 0.0f), 0.5f);
        this.factor2 = 1.0f - this.factor1;
    }

    public TrapezoidInterpolator(float extent1, float extent2) {
        // The two extents are sorted, so their order does not matter, and each is clamped to the
        // range 0 to 1.
        this.factor1 = Math.min(Math.max(Math.min(extent1, extent2), 0.0f), 1.0f);
        this.factor2 = Math.min(Math.max(Math.max(extent1, extent2), 0.0f), 1.0f);
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= this.factor1 && this.factor1 > 0.0f) {
            return (1.0f / this.factor1) * input;
        }
        if (input >= this.factor2 && this.factor2 < 1.0f) {
            // This falling line equals 1 at factor2 and 0 at input 1. For example, with factor2 =
            // 0.8 and input 0.9, the result is 5 - 4.5 = 0.5.
            return (1.0f / (1.0f - this.factor2)) + ((1.0f / (this.factor2 - 1.0f)) * input);
        }
        return 1.0f;
    }
}
