/*
 * Maps integer effect codes to page-scroll animations, building each one on first request and
 * caching it so later lookups of that code return the same instance. The single shared instance
 * also holds the base camera distance that effects multiply by getDensity, plus a reusable Matrix,
 * Camera and point buffer. These are used to measure how far a page rotated about Y shifts
 * sideways.
 */
package com.dravinor.launcher.effect;

import android.graphics.Camera;
import android.graphics.Matrix;

import java.util.HashMap;

public final class EffectManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static EffectManager mEffectManager;

    private final Matrix mMatrix;
    private final Camera mCamera;
    private final float[] mTempFloat2;

    private HashMap<Integer, IEffect> mEffectCache;

    /**
     * Base value that effects multiply by getDensity; CubeEffect multiplies it by a further 3.
     */
    private int mCameraDistance = 8000;

    private EffectManager() {
        mMatrix = new Matrix();
        mCamera = new Camera();
        mTempFloat2 = new float[2];
        mEffectCache = new HashMap<Integer, IEffect>(1);
    }

    public static EffectManager getInstance() {
        if (mEffectManager == null) mEffectManager = new EffectManager();
        return mEffectManager;
    }

    public final int getCameraDistance() {
        return mCameraDistance;
    }

    /**
     * Returns the cached effect for a code, otherwise builds one for codes 0 to 17 and caches it.
     * Any other code yields null, which is not cached.
     */
    public final IEffect getEffect(int effect) {
        IEffect e = null;
        if (mEffectCache != null) e = (IEffect) mEffectCache.get(Integer.valueOf(effect));

        if (e != null) return e;

        switch (effect) {
            case 0:
                // None
                e = (new NoneEffect());
                break;
            case 1:
                // Standard
                e = (new StandardEffect());
                break;
            case 2:
                // Flip
                e = (new FlipEffect(1));
                break;
            case 3:
                // ZoomIn
                e = (new ZoomEffect(true, 0));
                break;
            case 4:
                // ZoomOut
                e = (new ZoomEffect(false, 0));
                break;
            case 5:
                // 3D ZoomIn
                e = (new ZoomEffect(true, 1));
                break;
            case 6:
                // 3D ZoomOut
                e = (new ZoomEffect(false, 1));
                break;
            case 7:
                // CylinderIn
                e = (new CylinderEffect(true));
                break;
            case 8:
                // CylinderOut
                e = (new CylinderEffect(false));
                break;
            case 9:
                // CubeIn
                e = (new CubeEffect(true));
                break;
            case 10:
                // CubeOut
                e = (new CubeEffect(false));
                break;
            case 11:
                // Spin
                e = (new SpinEffect());
                break;
            case 12:
                // Flip
                e = (new FlipEffect(0));
                break;
            case 13:
                // Stack
                e = (new StackEffect());
                break;
            case 14:
                // Accordian
                e = (new AccordianEffect());
                break;
            case 15:
                // Wave
                e = new WaveEffect(0);
                break;
            case 16:
                // Wave
                e = (new WaveEffect(1));
                break;
            case 17:
                // TouchWiz
                e = new TouchWizEffect();
                break;
        }
        if (e != null) {
            // The cache key is the requested code, so codes that build equal effects still get
            // separate instances.
            if (mEffectCache != null) mEffectCache.put(Integer.valueOf(effect), e);
        }
        return e;
    }

    /**
     * Rotates the point (width, height) about the page centre by the absolute angle and returns
     * the gap between width and its new X. That gap keeps its sign for positive angles and is
     * negated otherwise; 0 degrees leaves the point in place and returns 0.
     */
    public final float getOffsetXForRotation(float degrees, int width, int height) {
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(Math.abs(degrees));
        mCamera.getMatrix(mMatrix);
        // save and restore keep each rotation from piling up on the shared camera across calls.
        mCamera.restore();

        // The pre- and post-translation move the rotation origin from the top-left corner to the
        // page centre.
        mMatrix.preTranslate(-width * 0.5f, -height * 0.5f);
        mMatrix.postTranslate(width * 0.5f, height * 0.5f);
        mTempFloat2[0] = width;
        mTempFloat2[1] = height;
        mMatrix.mapPoints(mTempFloat2);
        return (width - mTempFloat2[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
    }

}
