/*
 * Keeps one picture disc spinning in place at x 0 and half of yMax. It makes one full turn about
 * the z axis in each 60-second cycle, reverses the direction every cycle and moves to the next
 * texture handle. When a cycle ends, needReset raises needChangeTexture, which outside code reads
 * through isNeedChangeTexture and lowers through setNeedChangeTexture.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

public class PictureDiscParticle extends Particle {

    /**
     * Starts true, so the first cycle turns from 0 to 360. resetStartEndAngle toggles it after
     * each use.
     */
    private boolean flip = true;
    /**
     * Set whenever needReset reports an ended cycle; this class never clears it.
     */
    private boolean needChangeTexture = true;

    protected PictureDiscParticle(int[] textureHandle, int[] textureWidth, int[] textureHeight) {
        super(textureHandle, textureWidth, textureHeight);
    }

    @Override
    public int getTextureHeight() {
        // Square texture at half the shorter screen side, in integer math: a 1080x1920 screen
        // gives 540 here and in getTextureWidth.
        return Math.min(width, height) / 2;
    }

    @Override
    public int getTextureWidth() {
        return Math.min(width, height) / 2;
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mScaleInterpolator = new AccelerateDecelerateInterpolator();
        mAngleInterpolator = new AccelerateDecelerateInterpolator();
        mAlphaInterpolator = new TrapezoidInterpolator(1 / 30f);
    }

    @Override
    protected void initMaxMinActiveTime() {
        // Min and max are equal, so every cycle lasts exactly 60000 ms.
        maxActiveTime = minActiveTime = 60000;
    }

    public boolean isNeedChangeTexture() {
        return needChangeTexture;
    }

    @Override
    protected boolean needReset() {
        // Besides answering, this raises needChangeTexture as a side effect.
        boolean needReset = currentActiveTime >= activeTime ? true : false;
        if (needReset) {
            needChangeTexture = true;
        }
        return needReset;
    }

    @Override
    protected void resetAxis() {
        axisX = 0;
        axisY = 0;
        axisZ = 1;
    }

    @Override
    protected void resetStartEndAngle() {
        if (flip) {
            startAngle = 0;
            endAngle = 360;
        } else {
            startAngle = 360;
            endAngle = 0;
        }
        // Toggled after the angles are set, so successive cycles alternate: 0 to 360, then 360 to
        // 0.
        flip = !flip;
    }

    @Override
    protected void resetStartEndPosition() {
        startY = endY = yMax / 2f;
        startX = endX = 0f;
        // Start and end are equal, so the bound is worked out once per cycle at that fixed spot
        // rather than every frame.
        getBound(mBound, 0, endY, 0);
    }

    @Override
    protected void resetStartEndScale() {
        startScale = endScale = 1;
    }

    @Override
    protected void resetStartEndX() {

    }

    @Override
    protected void resetTextureIndex() {
        if (textureHandle == null) {
            return;
        }
        // Steps round-robin through the handles, so three handles give 0, 1, 2, 0.
        textureIndex++;
        if (textureIndex >= textureHandle.length) {
            textureIndex = 0;
        }
    }

    public void setNeedChangeTexture(boolean needChangeTexture) {
        this.needChangeTexture = needChangeTexture;
    }

    @Override
    protected void updateAlpha() {
        alpha = mAlphaInterpolator.getInterpolation(currentProgress);
    }

    /**
     * Empty, so no per-frame scale change is made here. Both start and end scale are 1.
     */
    @Override
    protected void updateScale() {

    }
}
