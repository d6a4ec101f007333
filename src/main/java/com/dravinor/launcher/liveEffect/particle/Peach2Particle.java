/*
 * Particle that starts just past the left edge, x from -1.3 to -1 xMax and y from 0.7 to 1.2 yMax,
 * and travels to x between -0.5 xMax and 0 and y below 0.6 yMax, spinning as it goes. One shared
 * accelerating interpolator drives x, y and z, alpha follows a trapezoid interpolator, and the
 * cycle restarts on time alone after 4000 to 9999 ms.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class Peach2Particle extends Particle {

    protected Peach2Particle(int[] textures, int[] textWidths, int[] textHeights) {
        super(textures, textWidths, textHeights);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 10000;
        minActiveTime = 4000;
    }

    @Override
    protected void initInterpolator() {
        // Factor 2 raises progress to the fourth power, so halfway through the cycle only 1/16 of
        // the path is covered; sharing it for x and y keeps the path a straight line.
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(2f);
        mXInterpolator = accelerateInterpolator;
        mYInterpolator = accelerateInterpolator;
        mZInterpolator = accelerateInterpolator;
        mScaleInterpolator = accelerateInterpolator;
        mAlphaInterpolator = new TrapezoidInterpolator(0f, 0.9f);
        mAngleInterpolator = new LinearInterpolator();
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0f;
        // Up to five full turns over one cycle.
        endAngle = mRandom.nextFloat() * 360f * 5;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    /**
     * z is not reset here, so startZ and endZ keep their default 0 and z stays 0.
     */
    @Override
    protected void resetStartEndPosition() {
        startX = getRandomValue(-xMax * 1.3f, -xMax);
        endX = getRandomValue(-xMax * 0.5f, 0);

        startY = getRandomValue(0.7f * yMax, 1.2f * yMax);
        endY = getRandomValue(0, 0.6f * yMax);
    }
}
