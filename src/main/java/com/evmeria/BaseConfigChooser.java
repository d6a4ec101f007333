/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView. The constructor fixes an attribute
 * list, chooseConfig asks EGL for every config matching it, and the subclass hook selectConfig
 * picks one of those candidates. ComponentConfigChooser scores candidates by how far their color
 * sizes are from target values. Rgb565ConfigChooser keeps a looser query but scores against 5, 6
 * and 5 bits.
 */
package com.evmeria;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {

    protected int[] configSpec;

    /**
     * For client version 2, the last entry of the given list is dropped and three fixed values are
     * appended. A 13-entry list becomes 15 entries: indexes 0 to 11 are copied and the fixed
     * values go to indexes 12 to 14. Any other version uses the list unchanged. The list must hold
     * at least one entry.
     */
    public BaseConfigChooser(int[] configSpec, int clientVersion) {
        if (clientVersion == 2) {
            int len = configSpec.length;
            int[] spec = new int[len + 2];
            System.arraycopy(configSpec, 0, spec, 0, len - 1);
            spec[len - 1] = 12352;
            spec[len] = 4;
            spec[len + 1] = 12344;
            configSpec = spec;
        }
        this.configSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // EGL is queried twice: first with no output array to learn how many configs match, then
        // with an array of exactly that size to receive them.
        int[] numConfig = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int numConfigs = numConfig[0];

        // Zero matches throws here, so selectConfig is never handed an empty array.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // A null pick becomes an exception, so callers either get a config or an
        // IllegalArgumentException.
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    /**
     * Returns one of the candidates, or null if none is acceptable.
     */
    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                    EGLConfig[] configs);

    public static class ComponentConfigChooser extends BaseConfigChooser {
        /**
         * Asks EGL for at least the given color and depth sizes, with no alpha or stencil. The
         * fields set after super() hold the targets used when scoring.
         */
        public ComponentConfigChooser(int redSize, int greenSize, int blueSize,
                                      int depthSize, int clientVersion) {
            super(new int[] {
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE}, clientVersion);

            mRed = redSize;
            mGreen = greenSize;
            mBlue = blueSize;
            mAlpha = 0;
            mDepth = depthSize;
            mStencil = 0;
        }

        /**
         * Reads one attribute through the shared one-element buffer. A failed query counts as 0,
         * so such a config fails any positive depth requirement.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                    EGLConfig config, int attribute) {
            return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
        }

        @Override
        public final EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                      EGLConfig[] configs) {
            // Configs below the required depth or stencil are skipped. Of the rest, the smallest
            // summed color difference wins, and the first one found wins ties because the
            // comparison is strict. Starting at 1000 means that if nothing qualifies, null is
            // returned. With targets 5/6/5/0, a config of 8/8/8/8 scores 3+2+3+8=16, while 5/6/5/0
            // scores 0.
            int bestDiff = 1000;
            EGLConfig bestConfig = null;
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
                if ((d >= mDepth) && (s >= mStencil)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);

                    // diff is the summed difference between the color components and the values requested.
                    int diff = (Math.abs(r - mRed) + Math.abs(g - mGreen) + Math.abs(b - mBlue)) + Math.abs(a - mAlpha);

                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestConfig = config;
                    }
                }
            }
            return bestConfig;
        }

        /**
         * Scratch buffer reused by every getConfigAttrib call on this instance.
         */
        private int[] mValue = new int[1];

        protected int mRed;
        protected int mGreen;
        protected int mBlue;
        protected int mAlpha;
        protected int mDepth;
        protected int mStencil;
    }

    public static final class Rgb565ConfigChooser extends ComponentConfigChooser {
        public Rgb565ConfigChooser(int clientVersion) {
            // The query asks for at least 4 bits per color and 16 depth bits, then the targets are
            // overwritten so 5/6/5 scores closest. An 8/8/8/8 config still matches the query but
            // loses to 5/6/5/0.
            super(4, 4, 4, 16, clientVersion);
            mRed = 5;
            mGreen = 6;
            mBlue = 5;
        }
    }
}
