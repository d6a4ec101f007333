/*
 * Configures a particle that travels from Y = -yMax to 1.1 times yMax at one fixed depth, with no
 * rotation and a constant size, by overriding the reset and update hooks of Particle. Each reset
 * picks a random start X scaled by xMax, an end X computed from that start, and a random depth
 * between 0 and zMax. Alpha follows a TrapezoidInterpolator over currentProgress.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

/**
 * 吹泡泡
 */
public class BlowBubblesParticle extends Particle {

    protected BlowBubblesParticle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 16000;
        minActiveTime = 8000;
    }

    @Override
    protected void initInterpolator() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A single LinearInterpolator instance serves every channel except alpha; it keeps no
        // per-call state, so sharing it is harmless.
        mXInterpolator = linearInterpolator;
        mYInterpolator = linearInterpolator;
        mZInterpolator = linearInterpolator;
        mScaleInterpolator = linearInterpolator;
        mAngleInterpolator = linearInterpolator;
        mAlphaInterpolator = new TrapezoidInterpolator(0.125f, 1.f);
    }

    @Override
    protected void resetStartEndAngle() {
    }

    @Override
    protected void resetStartEndScale() {
        // Start and end get the same random value, so the lerp in updateScale returns that
        // constant for the whole life.
        startScale = endScale = StringPathUtil.randomMulAdd(mRandom, 0.6f, 0.5f);
    }

    @Override
    protected void updateScale() {
        float interpolation = mScaleInterpolator.getInterpolation(currentProgress);
        scale = lerp(startScale, endScale, interpolation);
    }

    @Override
    protected void updateAngle() {
        angle = 0;
    }

    @Override
    protected void resetStartEndX() {
        // v is a random factor that startX scales by xMax; endX is computed from a second random
        // factor, xMax and startX, so each particle's drift depends on where it began.
        float v = StringPathUtil.randomMulSub(mRandom, 2f, 1f);
        startX = xMax * v;
        endX = StringPathUtil.mulDivAdd(StringPathUtil.randomMulSub(mRandom, 2f, 1f), xMax, 2f, startX);
    }

    @Override
    protected void resetStartEndY() {
        // The end lies a tenth beyond yMax, which carries the particle past that bound before it
        // is reset.
        startY = -yMax;
        endY = yMax * 1.1F;
    }

    @Override
    protected void resetStartEndZ() {
        // Both ends share one random depth, so the particle never moves in Z during a life.
        startZ = endZ = getRandomValue(0, zMax);
    }

    @Override
    protected boolean needReset() {
        // This is a strict comparison, so the reset comes one update later than in the particles
        // that test with >=.
        return currentActiveTime > activeTime;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }
}
