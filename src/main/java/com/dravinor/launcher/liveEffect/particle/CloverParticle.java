/*
 * Configures a fixed-width particle, a quarter of the shorter view side, that enters from one of
 * two edges and leaves through one of two others. It spins up to two turns either way at full
 * scale. Each reset flips one coin for the entry side and an independent one for the exit side.
 * Alpha follows a TrapezoidInterpolator over progress, and the particle restarts once its lifetime
 * of 8000 to 16000 is reached.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

/**
 * 幸运草
 */
public class CloverParticle extends Particle {

    protected CloverParticle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 16000;
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(1 / 6.f, 1.f);
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void resetFixedWidth() {
        // A 1080 by 1920 view gives a fixed width of 270.
        fixedWidth = (int) (Math.min(width, height) / 4f);
    }

    @Override
    protected void resetStartEndPosition() {
        // On true, the particle starts at X = -xMax with a random Y built from yMax and up to a
        // quarter of yMax. On false, it starts at Y = yMax with a random X built the same way from
        // xMax.
        boolean reversal = mRandom.nextBoolean();
        startX = reversal
                ? -xMax
                : StringPathUtil.subtractMulDiv(xMax, 3f, 4f, mRandom.nextFloat() * -xMax / 4f);
        startY = reversal
                ? StringPathUtil.mulDivAdd(yMax, 3f, 4f, mRandom.nextFloat() * yMax / 4f)
                : yMax;
        // On true, the particle exits past X = 1.2 times xMax with a random Y built from yMax. On
        // false, it exits past Y = -1.2 times yMax with a random X built from xMax.
        reversal = mRandom.nextBoolean();

        endX = reversal
                ? xMax * 1.2f
                : StringPathUtil.mulDivAdd(xMax, 3f, 4f, mRandom.nextFloat() * xMax / 4f);
        endY = reversal
                ? StringPathUtil.subtractMulDiv(yMax, 3f, 4f, -mRandom.nextFloat() * yMax / 4f)
                : -yMax * 1.2f;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        // (r * 2 - 1) lies in [-1, 1); times 720 this gives up to two full turns either way.
        endAngle = (mRandom.nextFloat() * 2f - 1f) * 360f * 2;
    }

    @Override
    protected void resetStartEndScale() {
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updateAngle() {
        super.updateAngle();
    }
}
