/*
 * Sends a lotus petal from just off the right edge toward the centre, sinking from the upper part
 * of the view toward the middle while spinning up to five turns, over a 6 to 12 second life.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class Lotus2FallParticle extends Particle {

    protected Lotus2FallParticle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }

    @Override
    protected void initInterpolator() {
        // AccelerateInterpolator with factor 2 returns t^4, shared by position, z and scale: at
        // half time only 1/16 of the distance is covered, so the petal starts slowly and speeds
        // up.
        mXInterpolator = new AccelerateInterpolator(2);
        mYInterpolator = mXInterpolator;
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = mXInterpolator;
        mAlphaInterpolator = new TrapezoidInterpolator(0, 0.9f);
        mAngleInterpolator = new LinearInterpolator();
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 12000;
        minActiveTime = 6000;

    }

    @Override
    protected boolean needReset() {
        return currentActiveTime > activeTime;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0f;
        endAngle = mRandom.nextFloat() * 360 * 5;
    }

    @Override
    protected void resetStartEndPosition() {
        // 1.1·xMax places the start just beyond the right edge.
        startX = 1.1f * xMax;
        endX = getRandomValue(0, xMax / 2);
        startY = getRandomValue(0.7f * yMax, yMax);
        endY = getRandomValue(0, 0.2f * yMax);
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }
}
