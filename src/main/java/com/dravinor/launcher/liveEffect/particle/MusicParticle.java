/*
 * Music notes cross from 1.1*xMax left of center to 1.1*xMax right, bobbing vertically, rocking
 * and pulsing in size along sine waves over progress, each wave with its own random frequency
 * chosen at reset. The w fields hold these frequencies in radians per unit of progress; the reset
 * methods set them before the update methods read them.
 */
package com.dravinor.launcher.liveEffect.particle;

import common.helper.math.util.StringPathUtil;

public class MusicParticle extends Particle {
    private float wY;
    private float wAngle;
    private float wScale;

    protected MusicParticle(int[] textureResources, int[] scaleWidths, int[] scaleHeights) {
        super(textureResources, scaleWidths, scaleHeights);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 10000;
        maxActiveTime = 30000;
    }

    @Override
    protected boolean isSupportProjectionRotation() {
        return false;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void resetAxis() {
        axisX = 0.5f;
        axisY = 0f;
        axisZ = 1f;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = mRandom.nextFloat() * 30;
        endAngle = -mRandom.nextFloat() * 30;
        // Frequency is the helper's value times 2π, so a value of 3 yields three full swings over
        // the particle's life.
        wAngle = (float) (StringPathUtil.randomGaussian(mRandom, 3, 1) * Math.PI * 2);
    }

    @Override
    protected void resetStartEndScale() {
        startScale = 0.9f;
        endScale = 1.1f;
        wScale = (float) (StringPathUtil.randomGaussian(mRandom, 2, 0.5f) * Math.PI * 2);
    }

    @Override
    protected void resetStartEndX() {
        startX = -1.1f * xMax;
        endX = 1.1f * xMax;
    }

    @Override
    protected void resetStartEndY() {
        startY = StringPathUtil.randomSkewed(mRandom, 2, 1) * yMax;
        endY = startY + mRandom.nextFloat() * 0.2f * yMax;
        wY = (float) (StringPathUtil.randomGaussian(mRandom, 2, 0.25f) * Math.PI * 2);
    }

    @Override
    protected void resetStartEndZ() {
        startZ = getRandomValue(0, zMax);
        endZ = startZ;
    }

    @Override
    protected void updateAlpha() {
        alpha = 1f;
    }

    @Override
    protected void updatePosition() {
        float t = mXInterpolator.getInterpolation(currentProgress);
        if (startX < endX) {
            x = startX + distanceX * t;
        } else {
            x = startX - distanceX * t;
        }
        // The amplitude is the magnitude of distanceY, so the note waves around startY rather than
        // moving toward endY; the sine is 0 at progress 0, so it starts exactly on startY.
        y = startY + (float) (Math.abs(distanceY) * Math.sin(wY * currentProgress));
        if (mZInterpolator != null) {
            t = mZInterpolator.getInterpolation(currentProgress);
            z = lerp(startZ, endZ, t);
        }
    }

    @Override
    protected void updateAngle() {
        angle = (float) (Math.abs(distanceAngle) * Math.sin(wAngle * currentProgress));
    }

    @Override
    protected void updateScale() {
        float t = (float) (Math.abs(distanceScale) * Math.sin(wScale * currentProgress));
        // Scale oscillates around startScale: if distanceScale is 0.2 it swings between 0.7 and
        // 1.1.
        scale = startScale + t;
    }
}
