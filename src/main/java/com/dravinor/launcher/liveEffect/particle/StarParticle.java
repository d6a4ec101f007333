/*
 * Draws a star that twinkles in place. Each reset puts it at a random fixed position with a random
 * scale. One PolylineInterpolator drives both scale and alpha, so size and opacity change together
 * over the particle's progress. Rotation is switched off, and the particle resets once its active
 * time has passed.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.Interpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class StarParticle extends Particle {
  // Hides the base class interpolator; only this class's updateAlpha reads it.
  private Interpolator mAlphaInterpolator;

  protected StarParticle(int[] resIds, int[] pixels, int[] indexes) {
    super(resIds, pixels, indexes);
  }

  @Override
  protected void initInterpolator() {
    super.initInterpolator();
    // A single instance is assigned to both fields, so scale and alpha always read the same value
    // at the same progress.
    mAlphaInterpolator = mScaleInterpolator = new PolylineInterpolator(0, 1, 0.5f, 0);
  }

  @Override
  protected void initMaxMinActiveTime() {
    minActiveTime = 3000;
    maxActiveTime = 8000;
  }

  @Override
  protected boolean needReset() {
    // The comparison is strict, so the reset comes one update after currentActiveTime reaches
    // activeTime.
    return currentActiveTime > activeTime;
  }

  @Override
  protected void resetStartEndPosition() {
    // Start and end are the same point, so the star does not move during its cycle.
    startX = endX = StringPathUtil.randomSpread(mRandom,2,1) * xMax;
    startY = endY = StringPathUtil.randomSpread(mRandom,2,1) * yMax;

  }

  @Override
  protected void resetStartEndScale() {
    startScale = endScale = StringPathUtil.randomRange(mRandom,0.3f,0.3f);
  }

  @Override
  protected void updateAlpha() {
    alpha = mAlphaInterpolator.getInterpolation(currentProgress);
  }

  @Override
  protected void updateScale() {
    // Scale is startScale multiplied by the shared curve, so the random base size sets the peak
    // size.
    scale = startScale * mScaleInterpolator.getInterpolation(currentProgress);
  }

  @Override
  protected void updateAngle() {

  }
}
