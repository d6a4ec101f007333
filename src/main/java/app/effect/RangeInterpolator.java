/*
 * Trapezoid envelope: the output rises linearly from 0 to 1 up to lowerBound, holds at 1, then
 * falls back to 0 between upperBound and an input of 1.
 */
package app.effect;

import android.view.animation.Interpolator;

public final class RangeInterpolator  implements Interpolator {
    private float lowerBound;
    private float upperBound;
    public RangeInterpolator(float bound)
    {
        // The symmetric bound is clamped to [0, 0.5], so a bound of 0.2 gives limits 0.2 and 0.8.
        // Inputs 0.1 and 0.9 then both yield 0.5.
        lowerBound=Math.min(Math.max(bound,0),0.5f);
        upperBound=1-lowerBound;
    }
    public RangeInterpolator(float lowerBound,float upperBound)
    {
        this.lowerBound=Math.min(Math.max(Math.min(lowerBound,upperBound),0),1);;
        this.upperBound=Math.min(Math.max(Math.max(lowerBound,upperBound),0),1);;
    }
    @Override
    public float getInterpolation(float input) {
        if(input<=lowerBound && lowerBound>0)
        {
            return 1 / lowerBound * input;
        }
        if(input>=upperBound && upperBound < 1)
        {
            return 1/(1-upperBound) + (1 / (upperBound-1)) * input;
        }
        return 1;
    }
}
