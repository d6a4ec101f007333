/*
 * Places still decorations near two corners of the view, chosen by type. Types 0 and 2 to 4 sit
 * toward (xMax, yMax), and types 1, 5 and 6 sit toward (-xMax, -yMax). The width of each type is a
 * fraction of the shorter side of the view. The position is worked out again on every update from
 * the texture size. Types 0 and 1 never rotate, and the other types turn slowly in a direction
 * picked at random. needReset always returns false, so a particle keeps its setup once placed.
 */
package com.dravinor.launcher.liveEffect.particle;

public class TurpethParticle extends Particle {

  protected TurpethParticle(int[] resIds, int[] pixels, int[] indexes,
                            int templateIndex, int[] permutation,
                            boolean isLastGroup) {
    super(resIds, pixels, indexes, templateIndex, permutation, isLastGroup);
  }

  @Override
  protected boolean isFixedWidth() {
    return true;
  }

  @Override
  protected boolean needReset() {
    return false;
  }

  @Override
  protected void resetFixedWidth() {
    switch(type) {
      case 0:
        // The shorter side is used so that the size stays the same across orientations. For
        // example, 1080×1920 gives a width of 540 for type 0.
        fixedWidth = (int) (Math.min(width, height) / 2f);
        break;
      case 1:
        fixedWidth = (int) (Math.min(width, height) / 2.3f);
        break;
      case 2:
      case 5:
        fixedWidth = (int) (Math.min(width, height) / 8f);
        break;
      case 3:
      case 6:
        fixedWidth = (int) (Math.min(width, height) / 6.5f);
        break;
      case 4:
        fixedWidth = (int) (Math.min(width, height) / 8.5f);
        break;
    }
  }

  @Override
  protected void resetSpeedAngle() {
    // The spin direction is a coin flip on each reset, and the step size is always 0.5 per update.
    speedAngle = mRandom.nextBoolean() ? 0.5f : -0.5f;
  }

  @Override
  protected void updateAngle() {
    switch (type) {
      case 0:
      case 1:
        angle = 0;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        angle += speedAngle;
        // The angle wraps back to 0 after more than a full turn in either direction, which keeps
        // the value bounded.
        if (Math.abs(angle) > 360) angle = 0;
        break;
    }
  }

  @Override
  protected void updatePosition() {
    switch(type) {
      case 0:
        // The texture width as a fraction of the view width is scaled to xMax and stepped in from
        // the edge. For example, a texture 540 wide, width 1080 and xMax 1 give x = 1 − 0.5 × 7/8
        // = 0.5625.
        x = xMax - getTextureWidth() * 1f / width * xMax * 7f / 8;
        y = yMax - getTextureHeight() * 1f / height * yMax;
        break;
      case 1:
        x = getTextureWidth() * 1f / width * xMax * 7f / 8 - xMax;
        y = getTextureHeight() * 1f / height * yMax - yMax;
        break;
      case 2:
        x = xMax - getTextureWidth() * 1.5f / width * xMax;
        y = yMax - getTextureHeight() * 3f / height * yMax;
        break;
      case 3:
        x = xMax - getTextureWidth() * 1.2f / width * xMax;
        y = yMax - getTextureHeight() * 4f / height * yMax;
        break;
      case 4:
        x = xMax - getTextureWidth() * 3.5f / width * xMax;
        y = yMax - getTextureHeight() * 1.5f / height * yMax;
        break;
      case 5:
        x = getTextureWidth() * 0.8f / width * xMax - xMax;
        y = getTextureHeight() * 3f / height * yMax - yMax;
        break;
      case 6:
        x = getTextureWidth() * 1f / width * xMax - xMax;
        y = getTextureHeight() * 1.2f / height * yMax - yMax;
        break;
    }
  }

  @Override
  protected void updateScale() {
    scale = 1;
  }
}
