/*
 * Creates EGL window surfaces for GLSurfaceView, retrying failed attempts, and destroys them on
 * request.
 */
package com.evmeria;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override
    public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
        EGLSurface result = null;
        // Keep retrying until a surface is created or the thread is interrupted, waiting briefly between attempts.
        while (result == null) {
            try {
                // An exception from eglCreateWindowSurface counts as a failed attempt, the same as
                // a null result.
                result = egl.eglCreateWindowSurface(display, config, window, null);
            } catch (Exception th) {
            }
            if (result == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    // An interrupt ends the retries with the flag restored, and the method then
                    // returns null, so the caller must handle a missing surface.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
