/*
 * Sends a ginkgo leaf in a straight line down and to the right, 40 degrees below horizontal, from
 * a random point on the left or top edge, spinning about a random axis and fading on a trapezoid
 * alpha curve. init computes the travel length dis, which resetStartEndPosition reads, and
 * needReset ends the life on timeout or once the leaf is past the right or bottom margin.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class GinkgoParticle extends Particle {

    private float dis;
    private boolean flag;// true: starts at the left edge        false: starts at the top edge

    @Override
    protected void init() {
        initInterpolator();
        initMaxMinActiveTime();
        // Twice the half-diagonal, so the full diagonal of the ±xMax by ±yMax area; xMax 3 and
        // yMax 4 give 10. Until init runs, dis is 0.
        dis = 2 * (float) Math.sqrt((xMax * xMax + yMax * yMax));  // 对角线长度
    }

    protected GinkgoParticle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }


    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mZInterpolator = new LinearInterpolator();
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(0.5F / 4);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 16000;
    }

    @Override
    protected void resetStartEndScale() {
    }

    @Override
    protected void resetAxis() {
        // Each component lies in [0, 1), so no axis component is negative.
        axisX = mRandom.nextFloat();
        axisY = mRandom.nextFloat();
        axisZ = mRandom.nextFloat();
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0f;
        // Up to eight full turns per life.
        endAngle =  8 * 360 * mRandom.nextFloat();
    }

    @Override
    protected void resetStartEndPosition() {
        flag = mRandom.nextBoolean();
        startX = flag ? -xMax : xMax * StringPathUtil.randomFactor(mRandom, 2, 1);
        startY = flag ? yMax * StringPathUtil.randomFactor(mRandom, 2, 1) : yMax;
        // Direction 2π/9, i.e. 40°: with dis 10 the leaf moves about 7.66 right and 6.43 down.
        endX = startX  + (float) (Math.cos(Math.PI/9 * 2) * dis);
        endY = startY  - (float) (Math.sin(Math.PI/9 * 2) * dis);
        startZ = getRandomValue(0, zMax);
        endZ = startZ;
    }

    @Override
    protected void updateScale() {
        scale = 1.0f;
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
    protected boolean needReset() {
        return  ((currentActiveTime >= activeTime)
                || x > xMax * 1.1f   // 完全移出屏幕
                || y < - yMax * 1.1f);
    }
}
