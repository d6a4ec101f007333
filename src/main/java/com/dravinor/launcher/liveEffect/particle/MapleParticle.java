/*
 * Maple leaves drift on a straight path across the view, tumbling about a random 3D axis through
 * up to four turns while their alpha follows the trapezoid curve, and restart once
 * currentActiveTime reaches activeTime. One coin flip in resetStartEndX picks the route and
 * resetStartEndY reads the same flag, so X must be reset before Y for both to agree.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

/**
 * 枫叶效果
 */
public class MapleParticle extends Particle {

    private boolean flag = false;

    protected MapleParticle(int[] textureResources, int[] scaleWidths, int[] scaleHeights) {
        super(textureResources, scaleWidths, scaleHeights);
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
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 16000;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void resetAxis() {
        axisX = mRandom.nextFloat();
        axisY = mRandom.nextFloat();
        axisZ = mRandom.nextFloat();
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        // At most 360*4 = 1440 degrees, that is up to four full turns from 0.
        endAngle = mRandom.nextFloat() * 360 * 4;
    }

    @Override
    protected void resetStartEndScale() {

    }

    @Override
    protected void resetStartEndX() {
        flag = mRandom.nextBoolean();
        // Flag true: left edge to right edge, entering in the upper half and leaving in the lower
        // half; false: top to bottom, from x in (-xMax, 0] to x in [0, xMax).
        startX = flag ? -xMax : -mRandom.nextFloat() * xMax;
        endX = flag ? xMax : -mRandom.nextFloat() * -xMax;
    }

    @Override
    protected void resetStartEndY() {
        startY = flag ? mRandom.nextFloat() * yMax : yMax;
        endY = flag ? mRandom.nextFloat() * -yMax : -yMax;
    }

    @Override
    protected void resetStartEndZ() {
        startZ = getRandomValue(0, zMax);
        endZ = startZ;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updateAngle() {
        super.updateAngle();
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }
}
