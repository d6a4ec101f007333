/*
 * Picture bubble that glides linearly between random points over an 8000 to 15999 ms cycle without
 * rotating or scaling, fading by a trapezoid alpha curve. After each position update it refreshes
 * mBound from the texture size, so the current extent is available between frames.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class PictureBubblesParticle extends Particle {

    protected PictureBubblesParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 16000;
    }

    @Override
    protected void initInterpolator() {
        // No z interpolator is set, so the base updatePosition leaves z unchanged.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mXInterpolator = linearInterpolator;
        mYInterpolator = linearInterpolator;
        mScaleInterpolator = linearInterpolator;
        mAngleInterpolator = linearInterpolator;
        mAlphaInterpolator = new TrapezoidInterpolator(0.125f,0.75f);
    }

    /**
     * Scale is never written here and stays at its default 0.
     */
    @Override
    protected void updateScale() {

    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void resetStartEndAngle() {
    }

    @Override
    protected void resetStartEndScale() {

    }

    /**
     * Time-only reset; with the base test, a scale of 0 would reset the particle on every frame.
     */
    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void updatePosition() {
        super.updatePosition();
        // No inset: the bound matches the full texture extent around (x, y).
        getBound(mBound, x, y, 0);
    }

    @Override
    protected void updateAngle() {
        angle = 0;
    }

    @Override
    protected void resetStartEndX() {
        // Both x ends are the randomCentered value times xMax, scaled by 7/8.
        startX = StringPathUtil.randomCentered(mRandom, 2f, 1f) * xMax * 7f / 8f;
        endX = StringPathUtil.randomCentered(mRandom, 2f, 1f) * xMax * 7f / 8f;
    }

    @Override
    protected void resetStartEndY() {
        // endY depends on startY, so startY must be reset first.
        startY = StringPathUtil.scaleAndAdd(StringPathUtil.randomCentered(mRandom, 2f, 1f), yMax, 2f, 0f);
        endY = StringPathUtil.scaleAndAdd(StringPathUtil.randomCentered(mRandom, 2f, 1f), yMax, 2f, startY);
    }

}
