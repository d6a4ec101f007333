/*
 * Keeps one EGL display, config, context and window surface for a render thread. start opens the
 * display and makes the context, and createSurface binds a window surface and returns the GL.
 * swapBuffers presents frames, destroy drops only the surface, and finish releases everything so a
 * later start begins again from nothing. The calls must follow that order on one thread, because
 * eglMakeCurrent binds the context to the thread that calls it.
 */
package com.evmeria;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * The EGL side of the wallpaper's render thread: display and context (start), a window surface
 * on the wallpaper's holder (createSurface), buffer swaps, and teardown (destroy, finish).
 */
final class EglHelper {
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    private final GLSurfaceView.GLWrapper wrapper;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLSurface surface;
    private EGLContext context;
    /**
     * Package-visible. Null means the display still needs eglInitialize, which is why finish
     * clears it.
     */
    EGLConfig eglConfig;

    EglHelper(GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory,
              GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;
    }

    /** Opens the display and makes a context, once per EGL ownership. */
    void start() {
        // Each step runs only when its object is missing, so calling start again after destroy
        // keeps the existing display and context.
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
        }
        if (display == null) {
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        }
        if (eglConfig == null) {
            // The version array is filled in but never read.
            egl.eglInitialize(display, new int[2]);
            eglConfig = configChooser.chooseConfig(egl, display);
        }
        if (context == null) {
            context = contextFactory.createContext(egl, display, eglConfig);
            // Both null and EGL_NO_CONTEXT count as failure, reported with the current EGL error
            // code.
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("eglCreateContext failed: " + egl.eglGetError());
            }
        }
        // Every start leaves no surface, so drawing needs createSurface first.
        surface = null;
    }

    /** A window surface on the holder, made current; returns the GL to draw with. */
    GL createSurface(SurfaceHolder holder) {
        // Releases the previous surface first, so each helper has at most one window surface.
        destroySurface();
        surface = surfaceFactory.createWindowSurface(egl, display, eglConfig, holder);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + egl.eglGetError());
        }
        // Binds the context to the calling thread, with the new surface used for both drawing and
        // reading.
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
        }
        GL gl = context.getGL();
        // With a wrapper set, the caller draws through whatever the wrapper returns instead of the
        // raw GL.
        return wrapper != null ? wrapper.wrap(gl) : gl;
    }

    /** Shows the frame just drawn; false when the context was lost. */
    boolean swapBuffers() {
        egl.eglSwapBuffers(display, surface);
        // Only EGL_CONTEXT_LOST gives false; any other error after the swap still counts as
        // success.
        return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
    }

    private void destroySurface() {
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            // Unbinds the context first, so the surface is no longer current when it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    /** Drops the window surface, keeping the context. */
    void destroy() {
        destroySurface();
    }

    /** Drops the context and closes the display. */
    void finish() {
        // The order matters: surface, then context, then display, each released before the thing
        // it depends on.
        destroySurface();
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
        // Cleared so the next start runs eglInitialize and chooses a config again; the EGL10
        // instance itself is kept.
        eglConfig = null;
    }
}
