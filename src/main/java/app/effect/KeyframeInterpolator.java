/*
 * Maps an input in [0,1] onto a piecewise curve through evenly spaced keyframe values, and each
 * segment can be shaped by its own Interpolator. The constructor fixes the key times. The setters
 * fill the per-segment interpolators, which start as null and so blend linearly. getInterpolation
 * clamps the input, finds its segment and blends that segment's two end values.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public final class KeyframeInterpolator implements Interpolator {

    private float[]values;
    private Interpolator interpolators[];

    private float[]keyTimes;
    private float segmentLength;
    /**
     * With n values, key i sits at i/(n-1). Fewer than two values leaves the arrays null, and
     * getInterpolation returns before it would touch them.
     */
    public KeyframeInterpolator(float...values)
    {
        this.values=values;
        if(values.length>1)
        {
            keyTimes=new float[values.length];
            interpolators=new Interpolator[values.length-1];
            segmentLength=1.0f / (values.length-1);
            for(int index=0;index<this.values.length;index++)
            {
                keyTimes[index]=index*segmentLength;
            }
        }

    }

    public void setInterpolators(AccelerateDecelerateInterpolator interpolator)
    {
        if(this.interpolators!=null) {
            for (int index = 0; index < this.interpolators.length; index++) {
                this.interpolators[index] = interpolator;
            }
        }
    }
    /**
     * An index outside the segment range is ignored. A segment left null stays linear.
     */
    public void setInterpolatorAt(Interpolator interpolator,int index)
    {
        if(this.interpolators!=null && index>=0 && index< this.interpolators.length ) {
            this.interpolators[index]=interpolator;

        }
    }

    @Override
    public float getInterpolation(float input) {
        if(values==null || values.length==0)
            return 0;
        if(values.length==1)
        {
            return values[0];
        }
        float value=Math.max(0,Math.min(input,1.0f));
        int startIndex=0;
        int endIndex=values.length-1;
        // A value that falls exactly on a shared key matches the lower segment first, so with
        // three keys an input of 0.5 uses segment 0 at local time 1.
        for(int i=0;i<endIndex;i++)
        {
            if(value==keyTimes[i] || value== keyTimes[i+1] || (value >keyTimes[i] && value<keyTimes[i+1]))
            {
                startIndex=i;
                break;
            }
        }
        // Example: values (0, 10, 4) and input 0.75 give segmentLength 0.5, segment 1 and local
        // time 0.5, so the linear result is 10 + (4-10)*0.5 = 7.
        value=(value-keyTimes[startIndex])/(segmentLength);

        float result=0.0f;
        TimeInterpolator interpolator=interpolators[startIndex];
        if(interpolator!=null)
        {

            result=values[startIndex]+((values[startIndex+1]-values[startIndex]))*
                    interpolator.getInterpolation(value);

        }
        else
        {
            result=values[startIndex]+((values[startIndex+1]-values[startIndex])*value);
        }
        return result;
    }
}
