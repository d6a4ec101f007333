/*
 * Runs a GL render loop on its own thread. Other threads report surface, size, pause and render
 * requests through the public methods, which change flags under one lock and notify. guardedRun
 * waits on that lock until a frame can be drawn. Outside the lock it then creates the EGL surface
 * if needed, calls the renderer's created, changed and draw callbacks, and swaps buffers.
 * surfaceDestroyed blocks until the loop has released EGL, and requestExitAndWait stops the loop
 * and joins the thread.
 */
package com.evmeria;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer's rendering thread
 */
final class RenderThread extends Thread {
    // Once the thread is started, all accesses to the following member
    // variables are protected by the lock
    private boolean paused;
    private boolean hasEglContext;
    private boolean surfaceAvailable;
    /**
     * Starts true so the first frame treats the size as changed.
     */
    private boolean sizeChanged = true;

    public boolean exited;
    /**
     * Set by the loop once it has released EGL after the surface went away; surfaceDestroyed waits
     * for it. It is cleared when a surface returns, which makes the next frame recreate the
     * surface.
     */
    private boolean eglReleased;
    /**
     * ThreadOwnerLock records here which thread holds EGL; null means free.
     */
    private RenderThread eglOwner;
    private final ThreadOwnerLock lock = new ThreadOwnerLock();
    private EglHelper eglHelper;

    private int height;
    private int width;
    private boolean renderRequested;
    private int renderMode;
    public SurfaceHolder surfaceHolder;
    private GLSurfaceView.Renderer renderer;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    private GLSurfaceView.GLWrapper wrapper;

    public void setSize(int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is stored before the flag is raised, so the woken loop can use it to create
        // the surface.
        this.surfaceHolder = surfaceHolder;
        synchronized (lock) {
            surfaceAvailable = true;
            lock.notifyAll();
        }
    }

    /**
     * Waits until the render thread reports EGL released, has died or has exited, so the caller
     * does not return while the thread may still use the surface.
     */
    public void surfaceDestroyed() {
        synchronized (lock) {
            surfaceAvailable = false;
            lock.notifyAll();
            boolean interrupted = false;
            while ((!eglReleased) && (isAlive()) && (!exited)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Records the interrupt and keeps waiting, so the release handshake is
                    // not skipped. The flag is restored once the wait is over.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    RenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser chooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory) {
        new ArrayList<RenderThread>();
        width = 0;
        height = 0;
        exited = false;
        renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        renderRequested = true;
        this.renderer = renderer;
        this.configChooser = chooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = null;
    }

    public void onPause()
    {
        synchronized (lock) {
            // The loop drops its EGL context on its next pass, then keeps waiting until onResume.
            paused = true;
            lock.notifyAll();
        }
    }

    public void onResume()
    {
        synchronized (lock) {
            paused = false;
            // Also requests a render, so a frame is drawn after resuming even in when-dirty mode.
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        setName("GLThread " + getId());
        // An InterruptedException ends the loop quietly. The finally call marks the thread exited
        // and wakes waiters, so surfaceDestroyed cannot block forever.
        try {
            guardedRun();
        } catch (InterruptedException e) {
        } finally {
            lock.releaseThread(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        GL10 gl = null;

        eglHelper = new EglHelper(configChooser, contextFactory, surfaceFactory, wrapper);

        // These locals carry pending work from the locked wait into the unlocked rendering step; w
        // and h are this frame's copy of the size.
        boolean needStart = true;
        boolean needResize = true;
        boolean changed = false;
        int w = 0;
        int h = 0;

        try {
            while (true) {
                boolean contextStarted = false;
                synchronized (lock) {
                    if (exited) {
                        return;
                    }
                }
                synchronized (lock) {
                    while (true) {
                        if (paused) {
                            releaseEglSurfaceLocked();
                        }

                        // When the surface is lost, EGL is released only once, and notifyAll lets
                        // surfaceDestroyed return.
                        if (! surfaceAvailable) {
                            if (!eglReleased) {
                                releaseEglSurfaceLocked();
                                eglReleased = true;
                                lock.notifyAll();
                            }
                        } else if (!hasEglContext) {
                            // If ownership cannot be taken, nothing changes and the loop waits
                            // again.
                            if (lock.tryAcquire(this)) {
                                hasEglContext = true;
                                eglHelper.start();
                                renderRequested = true;
                                contextStarted = true;
                            }
                        }

                        if (exited) {
                            return;
                        }

                        // The wait ends only when not paused, a surface and context exist, both
                        // sizes are positive, and a frame is requested or the mode is continuous.
                        // A width of 0, for example, keeps the thread waiting.
                        if (!paused && surfaceAvailable) {
                            if (hasEglContext) {
                                w = width;
                                h = height;
                                if (w > 0 && h > 0) {
                                    if (renderRequested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                                        // The flags are consumed under the lock, so a request
                                        // arriving during the draw is kept for the next frame.
                                        changed = sizeChanged;
                                        sizeChanged = false;
                                        renderRequested = false;
                                        // The surface was released earlier and is back, so it must
                                        // be recreated.
                                        if (surfaceAvailable && eglReleased) {
                                            eglReleased = false;
                                            lock.notifyAll();
                                            changed = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Every setter notifies, so each wake-up re-evaluates all conditions.
                        lock.wait();
                    }
                }

                // A fresh context needs a new surface and a new onSurfaceCreated call.
                if (contextStarted) {
                    needStart = true;
                    changed = true;
                }
                if (changed) {
                    // Created outside the lock; setting needResize makes onSurfaceChanged follow
                    // with the current size.
                    gl = (GL10) eglHelper.createSurface(surfaceHolder);
                    needResize = true;
                }
                if (needStart) {
                    renderer.onSurfaceCreated(gl, eglHelper.eglConfig);
                    needStart = false;
                }
                if (needResize) {
                    renderer.onSurfaceChanged(gl, w, h);
                    needResize = false;
                }

                if (w > 0 && h > 0) {
                    renderer.onDrawFrame(gl);
                    eglHelper.swapBuffers();
                    // The 10 ms pause after each swap keeps the rate below 100 frames per second.
                    // A 6 ms draw, for example, gives about 62.
                    sleep(10);
                }
            }
        } finally {
            // On exit or an exception, the context is released and the helper destroyed under the
            // lock.
            synchronized (lock) {
                releaseEglSurfaceLocked();
                eglHelper.destroy();
            }
        }
    }

    /**
     * Called with the lock held, so the nested synchronized block reenters the same monitor.
     * Clearing eglOwner lets a later tryAcquire succeed. The method does nothing when no context
     * is held.
     */
    private void releaseEglSurfaceLocked() {
        if (hasEglContext) {
            hasEglContext = false;
            eglHelper.finish();
            synchronized (lock) {
                if (eglOwner == this) {
                    eglOwner = null;
                }
                lock.notifyAll();
            }
        }
    }

    /**
     * Flags the exit and blocks until run returns. If the caller is interrupted while joining, the
     * flag is restored and the method returns early.
     */
    public void requestExitAndWait() {
        synchronized(lock) {
            exited = true;
            lock.notifyAll();
        }
        try {
            join();
        } catch(InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Does not notify; the mode is read the next time the loop checks its conditions. After that,
     * frames are drawn only when renderRequested is set, as by requestRender or onResume.
     */
    public void setRenderModeDirty(){
        synchronized (lock) {
            renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
        }
    }

    /**
     * Its synchronized methods use the same monitor as the synchronized(lock) blocks, so they are
     * atomic with the loop's checks. They read and write the enclosing thread's eglOwner.
     */
    private final class ThreadOwnerLock {
        ThreadOwnerLock() {
        }

        public synchronized void releaseThread(RenderThread thread) {
            thread.exited = true;
            if (eglOwner == thread) {
                eglOwner = null;
            }
            notifyAll();
        }

        public synchronized boolean tryAcquire(RenderThread thread) {
            // Succeeds when there is no owner or the caller already owns it, and keeps that
            // ownership.
            if ((eglOwner == thread) || (eglOwner == null)) {
                eglOwner = thread;
                notifyAll();
                return true;
            }
            return false;
        }
    }
}
