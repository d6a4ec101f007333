/*
 * Draws rain streaks that fall straight down at a random x and depth, accelerating over 2 to 5
 * seconds. Each streak gets one random alpha per cycle, and updateAlpha is left empty, so that
 * alpha holds for the whole fall.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class RainParticle extends Particle {
    protected RainParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new AccelerateInterpolator(2);
        // x, z, scale and angle share one linear interpolator instance; only y accelerates.
        mZInterpolator = mScaleInterpolator = mAngleInterpolator = mXInterpolator;
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 2000;
        maxActiveTime = 5000;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime ? true : false;
    }

    @Override
    protected void resetAlpha() {
        // Drawn once per cycle; alpha then stays fixed until the next reset.
        alpha = getRandomValue(0.3f, 1);
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = endAngle = 0;
    }

    @Override
    protected void resetStartEndPosition() {
        startX = endX = getRandomValue(-xMax, xMax);
        // Starts half a screen above the top at 1.5 yMax and ends at the bottom edge -yMax, so the
        // streak enters from off-screen.
        startY = 1.5f * yMax;
        endY = -yMax;
        startZ = endZ = getRandomValue(0, zMax);
    }

    @Override
    protected void resetStartEndScale() {
        startScale = endScale = 1;
    }

    @Override
    protected void updateAlpha() {

    }
}
