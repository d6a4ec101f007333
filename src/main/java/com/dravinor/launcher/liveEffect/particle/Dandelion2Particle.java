/*
 * Configures a fixed-width particle that starts just beyond the -xMax edge near the middle of the
 * Y range. It exits past either the xMax edge or the yMax edge and spins one way only, at full
 * scale and opacity. It restarts after a lifetime of 10000 to 18000.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

/**
 * 蒲公英2
 */
public class Dandelion2Particle extends Particle {

    protected Dandelion2Particle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 10 * 1000;
        maxActiveTime = 18 * 1000;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void resetFixedWidth() {
        // A twelfth of the shorter view side: 90 for a 1080 by 1920 view.
        fixedWidth = (int) (Math.min(width, height) / 12f);
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void initInterpolator() {
        LinearInterpolator interpolator = new LinearInterpolator();
        mXInterpolator = interpolator;
        mYInterpolator = interpolator;
        mScaleInterpolator = interpolator;
        mAngleInterpolator = interpolator;
    }

    @Override
    protected void resetStartEndPosition() {
        // Start X lies between -1.2 and -1.1 times xMax, off that edge, and start Y lies within a
        // quarter of yMax of zero.
        startX = getRandomValue(-xMax * 1.2f, -xMax * 1.1f);
        startY = getRandomValue(-yMax / 4, yMax / 4);
        // The coin picks the exit edge. On true the particle leaves past X = 1.1 times xMax with a
        // random Y built from yMax; on false it leaves past Y = 1.1 times yMax with a random X
        // built from xMax.
        if (mRandom.nextBoolean()) {
            endX = xMax * 1.1f;
            endY = StringPathUtil.mulDivAdd(mRandom.nextFloat(), yMax, 4, yMax * 3 / 4F);
        } else {
            endX = StringPathUtil.mulDivAdd(mRandom.nextFloat(), xMax, 4, xMax * 3 / 4F);
            endY = yMax * 1.1f;
        }
    }

    @Override
    protected void updateAlpha() {
        alpha = 1;
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        // Non-negative only, so every particle turns the same way, by up to 1800.
        endAngle = mRandom.nextFloat() * 360 * 5;
    }

    @Override
    protected void resetStartEndScale() {
    }
}
