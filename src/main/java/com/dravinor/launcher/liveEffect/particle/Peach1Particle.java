/*
 * Particle held at a fixed x near the left edge that rotates and moves vertically under polyline
 * interpolators over an 8000 to 9999 ms cycle. The cycle restarts on time alone, and rotation uses
 * a custom pivot measured from the texture size.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class Peach1Particle extends Particle {

    protected Peach1Particle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 10000;
        minActiveTime = 8000;
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mZInterpolator = mXInterpolator;
        mYInterpolator = new PolylineInterpolator(0f, 1f, 0f, 1f, 0f, 1f, 0f);
        mScaleInterpolator = mXInterpolator;
        mAngleInterpolator = new PolylineInterpolator(0f, 1f, 0f, 1f, 0f);
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = -5f;
    }

    @Override
    protected void updateAngle() {
        // The angle is the fixed -5 degree start angle scaled by the angle interpolator's output,
        // so the sway follows that polyline rather than a start-to-end blend.
        angle = startAngle * mAngleInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updatePosition() {
        // x ignores progress: the sprite sits at -xMax plus 0.9 of its own normalized width.
        float x1 = -xMax;
        x = x1 + 0.90f * getWidthPercentage(getTextureWidth());
        y = StringPathUtil.interpolateScaled(mYInterpolator.getInterpolation(currentProgress), yMax, 0.01f, 0.70f * yMax);
    }

    /**
     * Time-only reset that replaces the base y and scale test.
     */
    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected boolean isCustomAxisOfRotation() {
        return true;
    }

    /**
     * The pivot sits at minus the texture's normalized width and at texture height over view
     * height, with the axis running along z; it is measured when the reset hooks run.
     */
    @Override
    protected void resetCustomAxisOfRotation() {
        customAxisStartX = -getWidthPercentage(getTextureWidth());
        customAxisEndX = -getWidthPercentage(getTextureWidth());

        customAxisEndY = customAxisStartY = getTextureHeight() * 1f / height;

        customAxisStartZ = 0;
        customAxisEndZ = 1;
    }

}
