/*
 * Pulls streaks toward the screen centre. Each streak starts at a random point and shrinks from a
 * random scale to 0 as it reaches the origin. It is tilted to point along its line of travel and
 * fades through a trapezoid curve capped by a random maximum alpha. resetStartEndX must run before
 * resetStartEndY because both read the flag, and the angle reset reads both start coordinates.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class ShowerParticle extends Particle {
    private float maxAlpha;
    /**
     * Set in resetStartEndX and read in resetStartEndY to choose which way the start point is
     * placed.
     */
    private boolean flag;

    protected ShowerParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = mYInterpolator = mScaleInterpolator = mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0, .75f);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 500;
        maxActiveTime = 2500;
    }

    @Override
    protected boolean needReset() {
        // Also ends the cycle once scale reaches 0, because endScale is 0.
        return currentActiveTime > activeTime || scale <= 0;
    }

    @Override
    protected void resetAlpha() {
        // Stores a cap for updateAlpha rather than setting alpha directly.
        maxAlpha = StringPathUtil.randomBetween(mRandom, .7f, .3f);
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        if (Math.abs(startY) > 1e-6) {
            // Angle from the vertical in degrees, then mapped into a quadrant. For example, start
            // (1, 1) gives 45, and start (1, -1) gives 180 - 45 = 135.
            startAngle = (float) (Math.atan(Math.abs(startX) / Math.abs(startY)) * 180 / Math.PI);
            if (startY < 0 && startX > 0) {
                startAngle = 180 - startAngle;
            } else if (startY < 0 && startX < 0) {
                startAngle = 180 + startAngle;
            } else if (startY > 0 && startX < 0) {
                startAngle = 360 - startAngle;
            }
        }
        // Negated and used for both ends, so the streak keeps one tilt for the whole cycle; start
        // (1, 1) ends up at -45.
        endAngle = startAngle = -startAngle;
    }

    @Override
    protected void resetStartEndScale() {
        startScale = StringPathUtil.randomBetween(mRandom, .4f, 1);
        endScale = 0;
    }

    @Override
    protected void resetStartEndX() {
        flag = mRandom.nextBoolean();
        if (flag) {
            // With the flag set, x lies within the horizontal range and y is placed outside it
            // vertically; otherwise x sits on a side edge.
            startX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
        } else {
            startX = mRandom.nextBoolean() ? -xMax : xMax;
        }
        endX = 0;
    }

    @Override
    protected void resetStartEndY() {
        if (flag) {
            // Magnitude in [xMax, 3 xMax) with a random sign, so the start lies off the top or
            // bottom.
            startY = xMax + mRandom.nextFloat() * 2 * xMax;
            startY = mRandom.nextBoolean() ? -startY : startY;
        } else {
            startY = StringPathUtil.randomSpread(mRandom, 2, 1) * yMax;
        }
        endY = 0;
    }

    @Override
    protected void updateAlpha() {
        alpha = maxAlpha * mAlphaInterpolator.getInterpolation(currentProgress);
    }
}
