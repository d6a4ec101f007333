/*
 * Petal that drifts in a straight line at constant speed over an 8000 to 15999 ms cycle while
 * spinning around a random axis at a random fixed depth. Each reset flips a coin: one path crosses
 * from -xMax to xMax at random heights, the other runs from yMax to -yMax at random x. Alpha
 * follows a trapezoid interpolator, and the cycle ends on time alone.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class PetalParticle extends Particle {
    /**
     * Coin flip drawn in resetStartEndX and read by resetStartEndY, so x must be reset before y,
     * as resetStartEndPosition does.
     */
    private boolean flag;

    protected PetalParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
        flag = false;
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
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.125f);
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }


    @Override
    protected void updateAngle() {
        super.updateAngle();
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void resetAxis() {
        // Each component is drawn in [0, 1), giving a new rotation axis every cycle.
        axisX = Particle.mRandom.nextFloat();
        axisY = Particle.mRandom.nextFloat();
        axisZ = Particle.mRandom.nextFloat();
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0f;
        // Up to eight full turns per cycle.
        endAngle = mRandom.nextFloat() * 360f * 8;
    }

    @Override
    protected void resetStartEndZ() {
        // Constant depth in [0, zMax); a zMax of 0 yields 0.
        startZ = endZ = getRandomValue(0, zMax);
    }

    @Override
    protected void resetStartEndScale() {

    }

    @Override
    protected void resetStartEndX() {
        flag = mRandom.nextBoolean();
        // With the flag set, the petal goes from x -xMax to xMax; otherwise both ends are random,
        // the start in (-xMax, 0] and the end in [0, xMax).
        startX = flag ? -xMax : -mRandom.nextFloat() * xMax;
        endX = flag ? xMax : -mRandom.nextFloat() * -xMax;
    }

    @Override
    protected void resetStartEndY() {
        startY = flag ? mRandom.nextFloat() * yMax : yMax;
        endY = flag ? mRandom.nextFloat() * -yMax : -yMax;
    }

}
