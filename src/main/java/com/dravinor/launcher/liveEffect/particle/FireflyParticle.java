/*
 * Drifts a particle at fixed scale and zero angle between two random points at a random depth,
 * fading in and out on a trapezoid alpha curve, and resets once its 4 to 8 second active time is
 * exceeded.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class FireflyParticle extends Particle {


    protected FireflyParticle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mZInterpolator = new LinearInterpolator();
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.5F / 4);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 4000;
        maxActiveTime = 8000;

    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void resetStartEndX() {
        startX = StringPathUtil.randomFactor(mRandom, 2, 1) * xMax;
        // The end point comes from the start through StringPathUtil.offsetNegative with a new
        // random factor, so each leg is measured from its start.
        endX = StringPathUtil.offsetNegative(StringPathUtil.randomFactor(mRandom, 2, 1), xMax, 2, startX);
    }

    @Override
    protected void resetStartEndY() {
        startY = StringPathUtil.randomFactor(mRandom, 2, 1) * yMax;
        endY = StringPathUtil.offsetNegative(StringPathUtil.randomFactor(mRandom, 2, 1), yMax, 2, startY);
    }

    @Override
    protected void resetStartEndZ() {
        startZ = getRandomValue(0, zMax);
        // Depth is drawn once and kept for the whole life.
        endZ = startZ;
    }

    /**
     * Scale and angle resets stay empty because updateScale and updateAngle write constants.
     */
    @Override
    protected void resetStartEndScale() {
    }

    @Override
    protected void resetStartEndAngle() {
    }

    @Override
    protected void updateScale() {
        scale = 1.5F;
    }

    @Override
    protected void updateAngle() {
        angle = 0;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }
}
