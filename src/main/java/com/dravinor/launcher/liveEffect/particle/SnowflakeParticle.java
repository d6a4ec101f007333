/*
 * Draws a snowflake that falls from the top bound (y = yMax) toward the bottom along a cubic
 * Bezier curve, with the curve's x ends and both control points drawn at random on each reset.
 * Depth stays fixed for each fall, and alpha follows a trapezoid curve over the particle's
 * progress. The flake spins from 0 to a random angle below 720. needReset starts a new fall once
 * the flake drops below -yMax or drifts past either side bound. updatePosition depends on
 * resetStartEndX and resetStartEndY having filled mStart, mEnd and the control points.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import app.effect.BezierCurve;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class SnowflakeParticle extends Particle {
  private BezierCurve mBezierInterpolator;
  private PointF mControl1;
  private PointF mControl2;
  private PointF mEnd;
  private PointF mStart;

  @Override
  protected void init() {
    // initInterpolator runs before the control points below are created, so the Bezier
    // interpolator gets its real control points later, from setControlPoints in resetStartEndX.
    initInterpolator();
    initMaxMinActiveTime();

    mStart = new PointF();
    mEnd = new PointF();
    // The control points start at opposite corners, (-xMax, yMax) and (xMax, -yMax), and
    // resetStartEndX replaces them on each reset.
    mControl1 = new PointF(-xMax, yMax);
    mControl2 = new PointF(xMax, -yMax);
  }

  protected SnowflakeParticle(int[] resIds, int[] pixels, int[] indexes) {
    super(resIds, pixels, indexes);
  }

  @Override
  protected void initInterpolator() {
    mXInterpolator = new DecelerateInterpolator();
    mYInterpolator = new LinearInterpolator();
    mZInterpolator = new LinearInterpolator();
    mScaleInterpolator = new LinearInterpolator();
    mAngleInterpolator = new LinearInterpolator();
    mBezierInterpolator = new BezierCurve(mControl1, mControl2);
    mAlphaInterpolator = new TrapezoidInterpolator(1f / 12, 1f);
  }

  @Override
  protected void initMaxMinActiveTime() {
    minActiveTime = 6000;
    maxActiveTime = 12000;
  }

  @Override
  protected boolean needReset() {
    // A flake that drifts past either side bound resets as well as one that drops off the bottom,
    // so sideways motion can end a fall early.
    return y < -yMax || Math.abs(x) > xMax;
  }

  @Override
  protected void resetStartEndAngle() {
    startAngle = 0;
    endAngle = mRandom.nextFloat() * 720;
  }

  @Override
  protected void resetStartEndScale() {
    endScale = 1;
    startScale = 1;
  }

  @Override
  protected void resetStartEndX() {
    startX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
    // endX is an offset added to startX, so the end point is measured from where the flake started
    // rather than from the centre.
    endX = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax + startX;
    mStart.x = startX;
    mEnd.x = endX;
    mControl1.x = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
    mControl1.y = StringPathUtil.randomSpread(mRandom, 2, 1) * yMax;
    mControl2.x = StringPathUtil.randomSpread(mRandom, 2, 1) * xMax;
    mControl2.y = StringPathUtil.randomSpread(mRandom, 2, 1) * yMax;
    // The interpolator only sees the new random control points once this call hands them over, so
    // the curve changes shape on each reset.
    mBezierInterpolator.setControlPoints(mControl1,mControl2);
  }

  @Override
  protected void resetStartEndY() {
    startY = yMax;
    // The texture height is turned into the same units as yMax and doubled, so the path ends below
    // the bottom bound. For example, with height 1000, a texture 50 tall and yMax 1, endY = -1 -
    // 0.1 = -1.1.
    endY = -startY - getTextureHeight() * 2f / height * yMax;
    mStart.y = startY;
    mEnd.y = endY;
  }

  @Override
  protected void resetStartEndZ() {
    // startZ and endZ are equal, so the lerp in updatePosition gives a constant depth for the
    // whole fall.
    endZ = startZ = getRandomValue(0, zMax);
  }

  @Override
  protected void updateAlpha() {
    alpha = mAlphaInterpolator.getInterpolation(currentProgress);
  }

  @Override
  protected void updatePosition() {

    // x and y both come from the Bezier curve, so mXInterpolator and mYInterpolator are never read
    // in this method.
    PointF pointF = mBezierInterpolator.interpolate(currentProgress,mStart,mEnd);
    x  = pointF.x;
    y = pointF.y;

    if (mZInterpolator != null) {
      float progress = mZInterpolator.getInterpolation(currentProgress);
      z = lerp(startZ, endZ, progress);
    }
  }

}
