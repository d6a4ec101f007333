/*
 * Floats a flower between two random heights with a size drawn once per life, taking x motion,
 * angle and projection rotation from the base class, with projection rotation switched on here,
 * and fading on a trapezoid alpha curve over a 5 to 10 second life.
 */
package com.dravinor.launcher.liveEffect.particle;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class FlowerParticle extends Particle {
    protected FlowerParticle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }

    @Override
    protected boolean isSupportProjectionRotation() {
        return true;
    }

    @Override
    protected void initInterpolator() {
        super.initInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.5F / 4);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 5000;
        maxActiveTime = 10000;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void resetStartEndX() {
        super.resetStartEndX();
    }

    @Override
    protected void resetStartEndY() {
        startY = StringPathUtil.randomFactor(mRandom, 2, 1) * yMax;
        // Start and end heights are drawn independently, so the flower may rise or fall.
        endY = StringPathUtil.randomFactor(mRandom, 2, 1) * yMax;
    }

    @Override
    protected void resetStartEndScale() {
        startScale = StringPathUtil.randomScale(mRandom, 0.7f, 0.3f);
        // The same value at both ends keeps the size constant through one life.
        endScale = startScale;
    }

    @Override
    protected void resetStartEndAngle() {
        super.resetStartEndAngle();
    }

    @Override
    protected void resetProjectionAngle() {
        super.resetProjectionAngle();
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }
}
