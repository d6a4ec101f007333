/*
 * Maps an input in the range 0 to 1 onto a path through the given values, which are spaced evenly
 * along the input. For example, values (0, 1, 0) give a step of 0.5, and segment 0 covers inputs 0
 * to 0.5. Each segment can carry its own easing interpolator, which reshapes the input fraction
 * within that segment before the value is computed.
 */
package com.dravinor.launcher.liveEffect;

import android.view.animation.Interpolator;

import common.helper.math.util.StringPathUtil;

public class PolylineInterpolator implements Interpolator {
    private float[] mInputs;
    private Interpolator[] mInterpolators;
    private float mStep;
    private float[] mValues;

    public PolylineInterpolator(float... values) {
        this.mValues = values;
        // With fewer than two values the arrays stay null. getInterpolation then returns 0 or the
        // single value, and both setInterpolator methods do nothing.
        if (values.length > 1) {
            this.mInputs = new float[values.length];
            this.mInterpolators = new Interpolator[(values.length - 1)];
            this.mStep = 1.0f / ((float) (values.length - 1));
            for (int i = 0; i < this.mValues.length; i++) {
                this.mInputs[i] = ((float) i) * this.mStep;
            }
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (this.mValues == null || this.mValues.length == 0) {
            return 0.0f;
        }
        if (this.mValues.length == 1) {
            return this.mValues[0];
        }
        input = Math.max(0.0f, Math.min(input, 1.0f));
        int index = 0;
        int i = 0;
        // find the segment that contains the clamped input
        while (i < this.mValues.length - 1) {
            // A boundary input matches the lower segment first. With three values, 0.5 picks
            // segment 0, and 1.0 falls into the last segment.
            if (input != this.mInputs[i] && input != this.mInputs[i + 1]
                    && !(input > this.mInputs[i] && input < this.mInputs[i + 1])) {
                i++;
                continue;
            }
            index = i;
            break;
        }
        // This turns the input into a fraction within its segment. With a step of 0.5 and an input
        // of 0.75, index is 1 and the fraction is (0.75 - 0.5) / 0.5 = 0.5.
        input = (input - this.mInputs[index]) / this.mStep;
        Interpolator interpolator = this.mInterpolators[index];
        float starValue;
        float endValue;
        float value;
        // Both branches read the same endpoint values; they differ only in whether the fraction is
        // eased first.
        if (interpolator != null) {
            starValue = this.mValues[index];
            input = interpolator.getInterpolation(input);
            endValue = this.mValues[index + 1];
            value = this.mValues[index];
        } else {
            starValue = this.mValues[index];
            endValue = this.mValues[index + 1];
            value = this.mValues[index];
        }
        return StringPathUtil.addScaledDifference(endValue, value, input, starValue);
    }

    public void setInterpolator(Interpolator interpolator) {
        if (this.mInterpolators != null) {
            for (int i = 0; i < this.mInterpolators.length; i++) {
                this.mInterpolators[i] = interpolator;
            }
        }
    }

    /**
     * A segment index outside the range of existing segments is ignored without error.
     */
    public void setInterpolator(Interpolator interpolator, int segmentIndex) {
        if (!(this.mInterpolators == null || segmentIndex < 0 || segmentIndex >= this.mInterpolators.length)) {
            this.mInterpolators[segmentIndex] = interpolator;
        }
    }
}
