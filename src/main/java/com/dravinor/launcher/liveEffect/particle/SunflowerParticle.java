/*
 * Drives two kinds of particle, chosen by type. Type 0 is a small sprite that flies out from the
 * centre in a random direction, spins by a random amount up to two turns either way and fades in
 * and out. Type 1 is a large centred image, one third of the view width, that turns once backwards
 * over a fixed 20 seconds at full opacity. The isFixedWidth and isLimitWidth checks choose the
 * sizing rule, and the resetFixedWidth and resetLimitWidth methods fill the matching widths. A
 * particle resets when its active time runs out.
 */
package com.dravinor.launcher.liveEffect.particle;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class SunflowerParticle extends Particle {

  protected SunflowerParticle(int[] resIds, int[] pixels, int[] indexes,
                              int templateIndex, int[] permutation,
                              boolean isLastGroup) {
    super(resIds, pixels, indexes, templateIndex, permutation, isLastGroup);
  }

  @Override
  protected void initInterpolator() {
    super.initInterpolator();
    mAlphaInterpolator = new TrapezoidInterpolator(0, 1 / 8f);
  }

  @Override
  protected void initMaxMinActiveTime() {
    // Types other than 0 and 1 leave the active-time bounds as the base class set them.
    switch (type) {
      case 0:
        minActiveTime = 8000;
        maxActiveTime = 16000;
        break;
      case 1:
        minActiveTime = 20000;
        maxActiveTime = 20000;
        break;
    }
  }

  @Override
  protected boolean isFixedWidth() {
    return type == 1;
  }

  @Override
  protected boolean isLimitWidth() {
    return type == 0;
  }

  @Override
  protected boolean needReset() {
    // Unlike the strict check in other particles, a reset happens as soon as the active time is
    // reached.
    return currentActiveTime >= activeTime;
  }

  @Override
  protected void resetFixedWidth() {
    if (type == 1) {
      // For example, width 1080 gives a fixed width of 360.
      fixedWidth = (int) (width / 3f);
    }
  }

  @Override
  protected void resetLimitWidth() {
    if (type == 0) {
      minWidth = (int) (width / 12f);
      maxWidth = (int) (width / 6f);
    }
  }

  @Override
  protected void resetStartEndAngle() {
    switch (type) {
      case 0:
        startAngle = 0;
        // The end angle is spread evenly over [-720, 720), so a type 0 particle spins up to two
        // full turns in either direction.
        endAngle = (mRandom.nextFloat() * 2 - 1) * 720;
        break;
      case 1:
        startAngle = 0;
        endAngle = -360;
        break;
    }
  }

  @Override
  protected void resetStartEndPosition() {
    switch (type) {
      case 0:
        startX = 0;
        startY = 0;
        // Turns a random number of degrees between 0 and 360 into radians.
        float angle = (float) (mRandom.nextFloat() * 360 * Math.PI / 180);
        // The flight distance is 1.5 times the view's half-diagonal, scaled by startScale. It
        // reads whatever startScale the last resetStartEndScale call set. For example, xMax 1,
        // yMax 2 and scale 0.3 give about 2.236 × 0.3 × 1.5 ≈ 1.006.
        float d = ((float) Math.hypot(xMax, yMax)) * startScale * 1.5f;
        // x takes the sine and y the cosine, so an angle of 0 sends the particle straight along
        // +y.
        endX = startX + (float) (d * Math.sin(angle));
        endY = startY + (float) (d * Math.cos(angle));
        break;
      case 1:
        startX = 0;
        endX = 0;
        startY = 0;
        endY = 0;
        break;
    }
  }

  @Override
  protected void resetStartEndScale() {
    switch (type) {
      case 0:
        startScale = endScale = StringPathUtil.randomRange(mRandom,0.3f,0.2f);
        break;
      case 1:
        startScale = endScale = 1;
        break;
    }
  }

  @Override
  protected void updateAlpha() {
    switch (type) {
      case 0:
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
        break;
      case 1:
        // Type 1 ignores the alpha curve and stays fully opaque.
        alpha = 1;
        break;

    }
  }
}
