/*
 * Configures a particle that moves from a random point toward Y = -1.2 times yMax, with random
 * horizontal travel and spin, full scale, and alpha shaped by a TrapezoidInterpolator. It restarts
 * once its lifetime of 6000 to 10000 runs out.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class CherryTree2Particle extends Particle {

    protected CherryTree2Particle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 10 * 1000;
        minActiveTime = 6 * 1000;
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        // Z reuses the X interpolator instance; it has nothing to animate, since both depth ends
        // are 0.
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.125f, 0.875f);
    }

    @Override
    protected void resetStartEndPosition() {
        // Start X falls between -0.5 and 1 times xMax and end X between -2 and 0.5 times xMax, so
        // travel leans toward negative X. End Y of -1.2 times yMax takes the particle past that
        // edge.
        startX = getRandomValue(this.xMax * -0.5F, this.xMax);
        endX = getRandomValue(this.xMax * -2, this.xMax * 0.5F);
        startY = getRandomValue(this.yMax * -0.5F, 0);
        endY = this.yMax * -1.2F;
        startZ = 0;
        endZ = 0;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0F;
        // This gives up to three full turns in either direction: a random factor between -1 and 1
        // times 1080.
        endAngle = getRandomValue(-1, 1) * 360 * 3;
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }
}
