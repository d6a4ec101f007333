/*
 * Hangs a row of willow branches from the top bound, each with a fixed height set by its type.
 * Each branch swings about an axis along z through its pivot point. The swing angle is a per-type
 * amplitude times a polyline curve that goes 0, −1, 0, 1, 0. setGravityValues records the last two
 * gravity readings. needReset compares those readings, so a new swing cycle starts only after the
 * active time has run out and the device has been shaken. A stronger shake shortens the random
 * part of the next cycle.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class WillowParticle extends Particle {

  /**
   * This value divides the random part of the active time. It starts at 1 and is changed only by
   * needReset.
   */
  private float factor = 1;
  /**
   * The constructor replaces this with the permutation length, which sets how many slots the
   * branches are spread across.
   */
  private int count = 10;
  private float lastGravityX;
  private float lastGravityY;

  @Override
  public void setGravityValues(float[] gravityValues) {
    // The previous reading is saved before it is overwritten, so needReset can compare two
    // consecutive samples.
    lastGravityX = gravityX;
    lastGravityY = gravityY;
    gravityX = gravityValues[0];
    gravityY = gravityValues[1];
    float gravityZ = gravityValues[2];
  }

  protected WillowParticle(int[] resIds, int[] pixels, int[] indexes,
                           int templateIndex, int[] permutation,
                           boolean isLastGroup) {
    super(resIds, pixels, indexes, templateIndex, permutation, isLastGroup);
    count = permutation.length;
  }

  @Override
  protected void initInterpolator() {
    mXInterpolator = new LinearInterpolator();
    mYInterpolator = new LinearInterpolator();
    mScaleInterpolator = new LinearInterpolator();
    mAngleInterpolator = new PolylineInterpolator(0, -1, 0, 1, 0);
    mAlphaInterpolator = new TrapezoidInterpolator(1 / 8f);
  }

  @Override
  protected boolean isFlipX() {
    // The listed types are drawn mirrored horizontally, and every other type is drawn as is.
    switch (type) {
      case 1:
      case 3:
      case 7:
      case 9:
      case 11:
      case 17:
      case 19:
      case 13:
      case 14:
      case 15:
        return true;
    }

    return false;
  }

  @Override
  protected boolean isFixedHeight() {
    return true;
  }

  @Override
  protected boolean isCustomAxisOfRotation() {
    return true;
  }

  @Override
  protected boolean isSupportGravitySensor() {
    return true;
  }

  @Override
  protected boolean needReset() {
    float dx = Math.abs(gravityX - lastGravityX);
    float dy = Math.abs(gravityY - lastGravityY);
    // Both conditions must hold. For example, gravityX moving from 0 to 6 gives dx 6, which passes
    // the test and sets factor to 3.
    boolean need = currentActiveTime > activeTime && (dx > 2 || dy > 2);
    if (need) {
      // Any shake that passes the test makes dx or dy greater than 2, so factor is always greater
      // than 1 after the first reset.
      factor = (float) Math.max(dx, dy) / 2;
    }
    return need;
  }

  @Override
  protected void resetActiveTime() {
    // With factor 1 the active time falls between 5000 and 7999. With factor 3 it falls between
    // 5000 and 5999, so harder shakes give shorter, more even cycles.
    activeTime = (int) (1f / factor * mRandom.nextInt(3000) + 5000);
  }

  @Override
  protected void resetAxis() {
    // The axis is the end point minus the start point, which with the values from
    // resetCustomAxisOfRotation is (0, 0, 1).
    this.axisX = customAxisEndX - customAxisStartX;
    this.axisY = customAxisEndY - customAxisStartY;
    this.axisZ = customAxisEndZ - customAxisStartZ;
  }

  @Override
  protected void resetCustomAxisOfRotation() {

    customAxisStartX = customAxisEndX = 0;
    // The pivot is placed at the texture's height expressed as a view percentage, so the branch
    // swings from a point tied to its own length.
    customAxisEndY = getHeightPercentage(getTextureHeight());
    customAxisStartY = customAxisEndY;
    customAxisStartZ = 0;
    customAxisEndZ = 1;

  }

  @Override
  protected void resetFixedHeight() {
    switch (type) {
      case 0:
      case 9:
      case 19:
        fixedHeight = (int) (height / 2.5f);
        break;
      case 1:

      // Types 1 and 18 share a height of one quarter of the view height.
      case 18:
        fixedHeight = (int) (height / 4f);
        break;
      case 2:
      case 7:
        fixedHeight = (int) (height / 5f);
        break;
      case 3:
      case 5:
      case 16:
        fixedHeight = (int) (height / 6f);
        break;
      case 4:
      case 14:
        fixedHeight = (int) (height / 7f);
        break;
      case 6:
        // The first value is immediately overwritten.
        fixedHeight = (int) (height / 8f);
        fixedHeight = (int) (height / 5f);
        break;
      case 17:
        fixedHeight = (int) (height / 5.1f);
        break;
      case 8:
        fixedHeight = (int) (height / 3f);
        break;
      case 15:
        // The first value is immediately overwritten.
        fixedHeight = (int) (height / 7.8f);
        fixedHeight = (int) (height / 6f);
        break;
    }
  }

  @Override
  protected void resetStartEndPosition() {
    if (type == 0) {
      // Type 0 sits half a texture in from the left edge, the last type sits flush against the
      // right edge, and the types between are spaced evenly from the centre.
      startX = endX = getWidthPercentage(getTextureWidth()) / 2 - xMax;
    } else if (type == count - 1) {
      startX = endX = xMax - getWidthPercentage(getTextureWidth());
    } else {
      // The centring uses integer division on count. For example, count 20 and type 5 give (5 −
      // 10) × xMax / 10 = −0.5 xMax.
      startX = endX = (type - count / 2) * xMax / (count / 2);
    }

    // Every branch hangs from the same height, one texture height below the top bound.
    startY = endY = yMax - getHeightPercentage(getTextureHeight());
  }

  @Override
  protected void resetStartEndScale() {

  }

  @Override
  protected void updateAlpha() {
    alpha = 1;
  }

  @Override
  protected void updateAngle() {
    // This local variable hides the field of the same name and only sets the swing amplitude for
    // this update.
    float factor = 0;
    switch (type) {
      case 0:
        factor = 8;
        break;
      case 1:
      case 12:
      case 16:
        factor = -5;
        break;
      case 2:
      case 10:
      case 14:
        factor = 7;
        break;
      case 3:
      case 8:
      case 15:
        factor = -7;
        break;
      case 4:
      case 11:
      case 13:
      case 18:
        factor = -4;
        break;
      case 5:
      case 17:
        factor = 9;
        break;
      case 6:
        factor = -3;
        break;
      case 7:
      case 19:
        factor = 6;
        break;
      default:
        // Types with no case here, such as 9, return early and keep whatever angle they already
        // had.
        return;
    }
    // The swing runs from 0 out to −factor, back through 0 to +factor and returns to 0 over one
    // cycle.
    angle = factor * mAngleInterpolator.getInterpolation(currentProgress);
  }

  @Override
  protected void updateScale() {
    scale = 1;
  }
}
