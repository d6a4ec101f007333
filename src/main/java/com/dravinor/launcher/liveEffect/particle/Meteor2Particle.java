/*
 * Meteors fall from 2*yMax to -yMax along a random x between -2*xMax and 0, speeding up vertically
 * through the accelerate interpolator while x stays fixed, z stays 0 and opacity and scale stay 1.
 * The projection angle is -60 at both ends, so every meteor keeps the same slant throughout its
 * fall.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Meteor2Particle extends Particle {

    protected Meteor2Particle(int[] textureResources, int[] scaleWidths, int[] scaleHeights) {
        super(textureResources, scaleWidths, scaleHeights);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new AccelerateInterpolator();
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = new LinearInterpolator();
        // No alpha interpolator is set here; updateAlpha assigns a constant and does not read one.
        mAngleInterpolator = new LinearInterpolator();
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 12000;
        minActiveTime = 6000;
    }

    @Override
    protected boolean isSupportProjectionRotation() {
        return true;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void resetProjectionAngle() {
        startProjectionAngle = -60;
        endProjectionAngle = -60;
    }

    @Override
    protected void resetStartEndPosition() {
        startX = endX = getRandomValue(-2 * xMax, 0);
        startY = 2 * yMax;
        endY = -yMax;
        startZ = 0;
        endZ = 0;
    }

    @Override
    protected void updateAlpha() {
        alpha = 1f;
    }

    @Override
    protected void updateAngle() {
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }
}
