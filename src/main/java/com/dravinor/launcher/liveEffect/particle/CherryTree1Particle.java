/*
 * Pins one tree texture near the xMax, -yMax corner of the field. It never resets, and it keeps
 * full scale and opacity with no rotation. It recomputes its position from fixedWidth and the
 * texture height on every update.
 */
package com.dravinor.launcher.liveEffect.particle;

/**
 * 樱花树
 */
public class CherryTree1Particle extends Particle {

    protected CherryTree1Particle(int[] positionRange, int[] zBound, int[] textureRange) {
        super(positionRange, zBound, textureRange);
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void resetFixedWidth() {
        // The width is 80% of the shorter view side: a 1080 by 1920 view gives 864.
        fixedWidth = (int) (Math.min(width, height) * 0.8f);
    }

    @Override
    protected boolean needReset() {
        return false;
    }

    @Override
    protected void updatePosition() {
        x = xMax - getWidthPercentage(fixedWidth - 1);
        y = -yMax + getHeightPercentage(getTextureHeight() - 2);
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }

    @Override
    protected void updateAngle() {
        angle = 0;
    }

    @Override
    protected void updateAlpha() {
        alpha = 1;
    }
}
