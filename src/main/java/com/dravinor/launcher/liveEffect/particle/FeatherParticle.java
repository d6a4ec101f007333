/*
 * Drops a particle from the top edge along a randomly shaped cubic Bézier path until it leaves the
 * bottom or a side. The resetStartEnd methods fill the shared mStart, mEnd and control points, and
 * updatePosition hands them with currentProgress to mBezierInterpolator; z holds its start value
 * while alpha follows a trapezoid curve.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import app.effect.BezierCurve;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class FeatherParticle extends Particle {

    /**
     * Path object; resetStartEndX pushes fresh control points into it, and it maps progress to a
     * point between mStart and mEnd.
     */
    private BezierCurve mBezierInterpolator;
    /**
     * Endpoints are mutated in place by resetStartEndX and resetStartEndY rather than replaced.
     */
    private PointF mStart;
    private PointF mEnd;
    private PointF mControl1;
    private PointF mControl2;

    @Override
    protected void init() {
        initInterpolator();
        initMaxMinActiveTime();
        mStart = new PointF();
        mEnd = new PointF();
        mControl1 = new PointF(-xMax, yMax);
        mControl2 = new PointF(xMax, -yMax);
    }

    protected FeatherParticle(int[] textureRect, int[] widthRange, int[] heightRange) {
        super(textureRect, widthRange, heightRange);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new DecelerateInterpolator();
        mYInterpolator = new LinearInterpolator();
        mZInterpolator = new LinearInterpolator();
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
        mBezierInterpolator = new BezierCurve(mControl1, mControl2);
        mAlphaInterpolator = new TrapezoidInterpolator(0.25F / 3, 1f);
    }

    @Override
    protected void initMaxMinActiveTime() {
        maxActiveTime = 12000;
        minActiveTime = 6000;

    }

    @Override
    protected boolean needReset() {
        // The path ends below the bottom edge, so this fires once the feather has fallen off
        // screen, or earlier if the curve swings past a side.
        return y < -yMax || Math.abs(x) > xMax;
    }

    @Override
    protected void resetStartEndX() {
        startX = StringPathUtil.randomFactor(mRandom, 2, 1) * xMax;
        endX = startX + StringPathUtil.randomFactor(mRandom, 2, 1) * xMax;
        mStart.x = startX;
        mEnd.x = endX;
        mControl1.x = StringPathUtil.randomFactor(mRandom, 2, 1) * xMax;
        mControl1.y = StringPathUtil.randomFactor(mRandom, 2, 1) * yMax;
        mControl2.x = StringPathUtil.randomFactor(mRandom, 2, 1) * xMax;
        mControl2.y = StringPathUtil.randomFactor(mRandom, 2, 1) * yMax;
        mBezierInterpolator.setControlPoints(mControl1, mControl2);
    }

    @Override
    protected void resetStartEndY() {
        startY = yMax;
        // Ends two texture heights below the bottom; with a 50 px texture, view height 1000 and
        // yMax 1, endY is -1.1.
        endY = -yMax - 1f * getTextureHeight() * 2 / height * yMax;
        mStart.y = startY;
        mEnd.y = endY;
    }

    @Override
    protected void resetStartEndZ() {
        startZ = getRandomValue(0, zMax / 8);
        // Equal start and end keep z constant even though the z interpolator runs.
        endZ = startZ;
    }

    @Override
    protected void resetStartEndScale() {
        startScale = 1f;
        endScale = 1f;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        // Up to two full turns per life.
        endAngle = mRandom.nextFloat() * 360 * 2;
    }

    @Override
    protected void updatePosition() {
        PointF tempPf = mBezierInterpolator.interpolate(currentProgress, mStart, mEnd);
        x = tempPf.x;
        y = tempPf.y;
        if (mZInterpolator != null) {
            float fraction = mZInterpolator.getInterpolation(currentProgress);
            z = Particle.lerp(startZ, endZ, fraction);
        }
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }
}
