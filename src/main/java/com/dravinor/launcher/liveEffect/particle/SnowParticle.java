/*
 * Lets a snowflake fall from the top edge to the bottom edge over 5 to 11 seconds. It drifts
 * sideways along the x path drawn in resetStartEndX and holds a constant depth and a constant
 * scale of 1.5. The reset test and the angle reset are taken from Particle unchanged.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

public class SnowParticle extends Particle {
    protected SnowParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        // z reuses the linear x instance; since startZ equals endZ, z does not change within a
        // cycle.
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = new AccelerateDecelerateInterpolator();
        mAngleInterpolator = new LinearInterpolator();
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 5000;
        maxActiveTime = 11000;
    }

    @Override
    protected boolean needReset() {
        return super.needReset();
    }

    @Override
    protected void resetStartEndAngle() {
        super.resetStartEndAngle();
    }

    @Override
    protected void resetStartEndScale() {
        // Equal ends keep every flake 1.5 times its texture size for the whole fall.
        startScale = endScale = 1.5f;
    }

    @Override
    protected void resetStartEndX() {
        startX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
        endX = StringPathUtil.curveBetween(StringPathUtil.randomSpread(mRandom, 2, 1), xMax, 6, startX);
    }

    @Override
    protected void resetStartEndY() {
        startY = yMax;
        // The fall ends at the mirrored bottom edge, -yMax.
        endY = -startY;
    }

    @Override
    protected void resetStartEndZ() {
        startZ = endZ = getRandomValue(0, zMax);
    }
}
