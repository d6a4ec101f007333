/*
 * Creates and destroys EGL contexts for GLSurfaceView, attaching the requested client version to
 * each new context unless that version is 0.
 */
package com.evmeria;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class ContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private int clientVersion;

    ContextFactory(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = new int[] { EGL_CONTEXT_CLIENT_VERSION,
                clientVersion, EGL10.EGL_NONE };

        // With clientVersion 0 the context is created with no attribute list. Otherwise the
        // version goes in as one pair ended by EGL_NONE. No context is shared.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                clientVersion != 0 ? attribs : null);
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
