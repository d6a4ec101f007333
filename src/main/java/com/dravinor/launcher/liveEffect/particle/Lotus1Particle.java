/*
 * Holds a lotus sprite at a fixed x near the right edge while a polyline curve drives its height
 * and rocking angle about a custom axis inside the texture, with a width of 17% of the view and an
 * 8 to 10 second life.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class Lotus1Particle extends Particle {

    protected Lotus1Particle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new PolylineInterpolator(0, 1, 0, 1, 0,1, 0);
        // Z and scale share the same LinearInterpolator instance, which holds no state.
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = mXInterpolator;
        mAngleInterpolator = new PolylineInterpolator(0, 1, 0, 1, 0);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 10000;
        minActiveTime = 8000;

    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }

    @Override
    protected void resetStartEndAngle() {
        // startAngle serves as the swing amplitude; updateAngle multiplies it by the polyline
        // value, so a value of 1 gives 5 degrees.
        startAngle = 5;

    }

    @Override
    protected void updateAngle() {
        angle = startAngle * mAngleInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updatePosition() {
        // x does not depend on progress; it only shifts left by the texture's width share.
        x = xMax - getWidthPercentage(getTextureWidth());
        y = StringPathUtil.interpolateOffset(mYInterpolator.getInterpolation(currentProgress), yMax, 1 / 200f, 0.7F * yMax);
    }

    @Override
    protected boolean isCustomAxisOfRotation() {
        return true;
    }

    @Override
    protected void resetCustomAxisOfRotation() {
        // The rotation axis runs along z through a point at 80% of the width share and 50% of the
        // height share.
        customAxisStartX = 0.8f * getWidthPercentage(getTextureWidth());
        customAxisEndX = 0.8f * getWidthPercentage(getTextureWidth());
        customAxisStartY = 0.5f * getWidthPercentage(getTextureHeight());
        customAxisEndY = 0.5f * getWidthPercentage(getTextureHeight());
        customAxisStartZ = 0;
        customAxisEndZ = 1;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void resetFixedWidth() {
        // 17% of the view width, e.g. 170 px for a 1000 px view; the cast truncates.
        fixedWidth = (int) (0.17f * width);
    }
}
