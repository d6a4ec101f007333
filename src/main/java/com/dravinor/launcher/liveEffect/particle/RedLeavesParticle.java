/*
 * Animates red-leaf pictures in three modes chosen by type. Type 0 hangs near the top-right corner
 * and only swings, and type 2 is a large still picture in the same corner. Type 1 swings for the
 * first half of a cycle, then falls off the left edge while spinning. Every cycle lasts 10
 * seconds. Width, rotation axis, angle and position all branch on type, so a new type needs a case
 * in each switch.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.Interpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class RedLeavesParticle extends Particle {
    private Interpolator mSwingInterpolator;

    protected RedLeavesParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight, int particleType, int[] type, boolean useSameTextureForAll) {
        super(textureHandle, textureWidth, textureHeight, particleType, type, useSameTextureForAll);
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = mYInterpolator = mAngleInterpolator = new PolylineInterpolator(0, 0, 1);
        // Its output is used directly as the angle, replacing the start/end angle path for
        // swinging leaves.
        mSwingInterpolator = new PolylineInterpolator(0, -15, 0, 10, 0);
    }

    @Override
    protected boolean isCustomAxisOfRotation() {
        // The custom axis is used throughout for type 0, and only during the first half for type
        // 1, matching the swing phase in updateAngle.
        if (type == 0) {
            return true;
        }
        if (type == 1) {
            if (currentProgress < .5f) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime ? true : false;
    }

    @Override
    protected void resetActiveTime() {
        activeTime = 10000;
    }

    @Override
    protected void resetCustomAxisOfRotation() {
        customAxisStartX = customAxisEndX = 0;
        // The pivot y is the texture height divided by the screen height, so the leaf turns about
        // a point set by its own size.
        customAxisStartY = customAxisEndY = getTextureHeight() * 1f / height;
        customAxisStartZ = 0;
        customAxisEndZ = 1;
    }

    @Override
    protected void resetFixedWidth() {
        switch (type) {
            case 0:
            case 1: {
                // With 1080x1920, the small leaves get 1080/7, truncated to 154.
                fixedWidth = (int) (Math.min(width, height) / 7f);
                break;
            }
            case 2: {
                // The same screen gives the large picture 720.
                fixedWidth = (int) (Math.min(width, height) / 1.5f);
                break;
            }
        }
    }

    @Override
    protected void resetStartEndAngle() {
        switch (type) {
            case 0: {
                // No angles are set because type 0 takes its angle only from the swing curve in
                // updateAngle.
                break;
            }
            case 1: {
                startAngle = 0;
                // Up to three turns either way, over [-1080, 1080).
                endAngle = (mRandom.nextFloat() * 2 - 1) * 360 * 3;
                break;
            }
            case 2: {
                startAngle = endAngle = 0;
                break;
            }
        }
    }

    @Override
    protected void resetStartEndPosition() {
        // size of the first texture when drawn at the large fixed width
        float width = Math.min(this.width, this.height) / 1.5f;
        // Keeps the first texture's aspect: at 720 wide, a 400x300 texture gives a height of 540.
        float height = textureHeight[0] * width / textureWidth[0];
        switch (type) {
            case 0: {
                // The local width shadows the field, so this.width is the screen. With 720/1080
                // the start is xMax·(1 - 0.733), about 0.27 xMax.
                startX = endX = xMax - 1f * width / this.width * xMax * 1.1f;
                startY = endY = yMax - 1f * height / this.height * yMax * 1.21f;
                break;
            }
            case 1: {
                startX = xMax - 1f * width / this.width * xMax * 1.1f;
                startY = yMax - 1f * height / this.height * yMax * 1.21f;
                // 1.1 times past the left edge, so the leaf leaves the view before the cycle ends.
                endX = -xMax * 1.1f;
                endY = StringPathUtil.scaleByRatio(yMax, 3, 4, -yMax * mRandom.nextFloat() / 4);
                break;
            }
            case 2: {
                startX = endX = xMax - getTextureWidth() * 1f / this.width * xMax;
                startY = endY = yMax - getTextureHeight() * 1f / this.height * yMax;
                break;
            }
        }
    }

    @Override
    protected void updateAlpha() {
        alpha = 1;
    }

    @Override
    protected void updateAngle() {
        switch (type) {
            case 0: {
                angle = mSwingInterpolator.getInterpolation(currentProgress);
                break;
            }
            case 1: {
                // At exactly 0.5 the swing still applies; after that the inherited angle update
                // takes over.
                if (currentProgress <= .5f) {
                    angle = mSwingInterpolator.getInterpolation(currentProgress);
                } else {
                    super.updateAngle();
                }
                break;
            }
            case 2: {
                angle = 0;
                break;
            }
        }
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }
}
