/*
 * Sends a rose petal from off-screen upper left toward the lower-left area over 3 to 8 seconds.
 * Position and scale speed up along the way, the angle turns linearly between two random values,
 * and the alpha follows a trapezoid curve.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class Rose2Particle extends Particle {
    protected Rose2Particle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        // Four channels share one accelerating instance, so position and scale speed up together.
        mXInterpolator = mYInterpolator = mZInterpolator = mScaleInterpolator = new AccelerateInterpolator(2);
        mAlphaInterpolator = new TrapezoidInterpolator(0, .9f);
        mAngleInterpolator = new LinearInterpolator();
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 8000;
        minActiveTime = 3000;
    }

    @Override
    protected boolean needReset() {
        // Strictly greater, so a frame at exactly activeTime still draws.
        return currentActiveTime > activeTime ? true : false;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = getRandomValue(-360, 360);
        endAngle = getRandomValue(-360, 360);
    }

    @Override
    protected void resetStartEndPosition() {
        // x starts between -1.5 and -0.4 xMax and ends between -0.5 xMax and 0, so the petal
        // drifts rightward or stays near the left.
        startX = getRandomValue(-1.5f * xMax, -.4f * xMax);
        endX = getRandomValue(-.5f * xMax, 0);
        startY = getRandomValue(1.2f * yMax, 1.3f * yMax);
        endY = getRandomValue(0, .6f * yMax);
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updateScale() {
        // Fixed at 1 each frame, so the scale interpolator does not affect what is drawn.
        scale = 1;
    }
}
