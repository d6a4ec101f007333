/*
 * Meteor particles that stay at one spot, with start and end positions equal, and change only
 * their opacity along a polyline curve over a life between 3000 and 8000 before resetting.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.Interpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class Meteor1Particle extends Particle {
    /**
     * This private field hides the base class's field of the same name, so super.initInterpolator
     * cannot set it and updateAlpha reads only the curve built here.
     */
    private Interpolator mAlphaInterpolator;

    protected Meteor1Particle(int[] textureResources, int[] scaleWidths, int[] scaleHeights) {
        super(textureResources, scaleWidths, scaleHeights);
    }

    @Override
    protected void initInterpolator() {
        super.initInterpolator();
        mAlphaInterpolator = new PolylineInterpolator(0f, 1f, 0.5f, 0);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 3000;
        maxActiveTime = 8000;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void resetStartEndPosition() {
        // Start equals end on both axes, so the particle does not travel; x comes from the skewed
        // helper scaled by xMax.
        startX = endX = StringPathUtil.randomSkewed(mRandom, 2, 1) * xMax;
        startY = endY = getRandomValue(0, yMax);
    }

    @Override
    protected void resetStartEndScale() {
        startScale = endScale = 1f;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updateAngle() {
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }
}
