/*
 * Configures a particle that crosses the field diagonally from (-xMax, -yMax) to (xMax, yMax). Its
 * spin is random, its scale is a random constant, and it turns in projection with start and end
 * angles each random within one turn either way. It restarts once its lifetime of 10000 to 14000
 * is reached.
 */
package com.dravinor.launcher.liveEffect.particle;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

/**
 * 星征流云
 */
public class CosmosParticle extends Particle {

    protected CosmosParticle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 10 * 1000;
        maxActiveTime = 14 * 1000;
    }

    @Override
    protected boolean isSupportProjectionRotation() {
        return true;
    }

    @Override
    protected void resetProjectionAngle() {
        // (r * 2 - 1) * 360 lies in [-360, 360); each end is drawn independently.
        startProjectionAngle = (mRandom.nextFloat() * 2f - 1f) * 360f;
        endProjectionAngle = (mRandom.nextFloat() * 2f - 1f) * 360f;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void resetStartEndX() {
        startX = -xMax;
        endX = xMax;
    }

    @Override
    protected void resetStartEndY() {
        startY = -yMax;
        endY = yMax;
    }


    @Override
    protected void initInterpolator() {
        // The base-class interpolators are kept; only the alpha one is replaced.
        super.initInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.125f);
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        endAngle = (mRandom.nextFloat() * 2f - 1f) * 360f * 2;
    }

    @Override
    protected void resetStartEndScale() {
        // One random value for both ends keeps the scale fixed for the particle's life.
        startScale = endScale = StringPathUtil.randomMulAdd(mRandom, 0.5f, 0.5f);
    }
}
