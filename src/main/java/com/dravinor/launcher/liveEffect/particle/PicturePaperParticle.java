/*
 * Lets a picture fall from the top edge to below the bottom edge over 10 to 20 seconds. On the way
 * it tumbles about a random diagonal axis in the screen plane and fades through a trapezoid alpha
 * curve. Because the picture moves, updatePosition refreshes the bound after every position step.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class PicturePaperParticle extends Particle {
    protected PicturePaperParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mScaleInterpolator = new AccelerateDecelerateInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(.125f, 1);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 10000;
        maxActiveTime = 20000;
    }

    @Override
    protected boolean needReset() {
        // Time-based: the cycle ends once the elapsed time reaches the drawn activeTime.
        return currentActiveTime >= activeTime ? true : false;
    }

    @Override
    protected void resetAxis() {
        // Each of axisX and axisY is ±1 and z is 0, so the axis is one of four diagonals lying in
        // the screen plane.
        axisX = mRandom.nextBoolean() ? 1 : -1;
        axisY = mRandom.nextBoolean() ? 1 : -1;
        axisZ = 0;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        // The random float in [0,1) maps to an end angle in [-360, 360), so the tumble can go
        // either way, by up to one full turn.
        endAngle = (mRandom.nextFloat() * 2 - 1) * 360;
    }

    @Override
    protected void resetStartEndScale() {
        startScale = endScale = 1;
    }

    @Override
    protected void resetStartEndX() {
        // The 7/8 factor keeps the start slightly inside the horizontal extent.
        startX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax * 7 / 8;
        endX = StringPathUtil.curveBetween(StringPathUtil.randomSpread(mRandom, 2, 1), xMax, 6, startX);
    }

    @Override
    protected void resetStartEndY() {
        startY = yMax;
        // With yMax 1 the picture ends at -1.2, past the bottom edge, so it leaves the view before
        // the cycle ends.
        endY = -startY * 1.2f;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updatePosition() {
        super.updatePosition();
        // The bound must follow the new x and y, so it is computed after super.updatePosition.
        getBound(mBound, x, y, 0);
    }

    @Override
    protected void updateScale() {

    }
}
