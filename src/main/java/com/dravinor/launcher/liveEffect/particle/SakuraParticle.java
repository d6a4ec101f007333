/*
 * Moves a sakura petal along a cubic Bezier path from the top edge to the bottom edge. The start
 * and end x values and both control points are re-randomised each cycle. Depth eases separately
 * toward a fixed random value, the petal turns up to two full turns, and the alpha follows a
 * trapezoid curve. The cycle ends when the petal leaves the visible range, not when time runs out.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import app.effect.BezierCurve;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class SakuraParticle extends Particle {
    /**
     * mStart, mEnd and the control points are reused across cycles and mutated in place;
     * updatePosition reads them every frame.
     */
    private PointF mStart;
    private PointF mEnd;
    private PointF mControl1;
    private PointF mControl2;
    private BezierCurve mBezierInterpolator;

    @Override
    protected void init() {
        // Overrides the inherited init to allocate the Bezier points alongside interpolator and
        // timing setup.
        initInterpolator();
        initMaxMinActiveTime();
        mStart = new PointF();
        mEnd = new PointF();
        // Initial control points at opposite corners; resetStartEndX overwrites both each cycle.
        mControl1 = new PointF(-xMax, yMax);
        mControl2 = new PointF(xMax, -yMax);
    }

    protected SakuraParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = mZInterpolator = new DecelerateInterpolator();
        mYInterpolator = mScaleInterpolator = mAngleInterpolator = new LinearInterpolator();
        mBezierInterpolator = new BezierCurve(mControl1, mControl2);
        mAlphaInterpolator = new TrapezoidInterpolator(1 / 12f, 1);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 16000;
    }

    @Override
    protected boolean needReset() {
        // Position-based: the petal resets once y drops below -yMax or |x| passes xMax, so a curve
        // that bulges sideways can end a cycle early.
        return y < -yMax || Math.abs(x) > xMax ? true : false;
    }

    @Override
    protected void resetStartEndAngle() {
        startAngle = 0;
        endAngle = mRandom.nextFloat() * 720;
    }

    @Override
    protected void resetStartEndScale() {
        startScale = endScale = 1;
    }

    @Override
    protected void resetStartEndX() {
        startX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
        // End x is offset from start x, so it can lie outside ±xMax; in that case needReset fires
        // once the path crosses the side edge.
        endX = startX + StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;

        mStart.x = startX;
        mEnd.x = endX;

        mControl1.x = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
        mControl1.y = StringPathUtil.randomSpread(mRandom, 2, 1) * yMax;
        mControl2.x = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
        mControl2.y = StringPathUtil.randomSpread(mRandom, 2, 1) * yMax;
        // Pushes the mutated control points into the curve so the new cycle's path uses them.
        mBezierInterpolator.setControlPoints(mControl1, mControl2);
    }

    @Override
    protected void resetStartEndY() {
        startY = yMax;
        endY = -startY;

        mStart.y = startY;
        // Only the y parts are set here; the x parts come from resetStartEndX, and updatePosition
        // needs both.
        mEnd.y = endY;
    }

    @Override
    protected void resetStartEndZ() {
        startZ = endZ = getRandomValue(0, zMax);
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    @Override
    protected void updatePosition() {
        // x and y come straight from the Bezier curve, bypassing mXInterpolator and
        // mYInterpolator.
        PointF p = mBezierInterpolator.interpolate(currentProgress, mStart, mEnd);
        x = p.x;
        y = p.y;
        // Only z is interpolated, through a decelerating curve; startZ equals endZ, so z stays
        // fixed per cycle.
        if (mZInterpolator != null) {
            float interpolationProgress = mZInterpolator.getInterpolation(currentProgress);
            z = lerp(startZ, endZ, interpolationProgress);
        }
    }
}
