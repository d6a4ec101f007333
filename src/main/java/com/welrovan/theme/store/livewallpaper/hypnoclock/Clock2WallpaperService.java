/*
 * Creates one ClockEngine per wallpaper instance. Each engine builds its own GL view and renderer
 * in onCreate, pauses or resumes that view's render thread as visibility changes, and tears the
 * view down in onDestroy. The nested view redirects GLSurfaceView to the engine's surface, because
 * a wallpaper engine has no window for the view to attach to.
 */
package com.welrovan.theme.store.livewallpaper.hypnoclock;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import livewallpaper.render.LiveWallpaperRenderer;

/**
 * The hypnotic-clock live wallpaper: each engine renders LiveWallpaperRenderer on a GL surface
 * made over the wallpaper's surface, drawing only while visible.
 */
public class Clock2WallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    final class ClockEngine extends Engine {
        private WallpaperGLSurfaceView glView;
        private LiveWallpaperRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glView = new WallpaperGLSurfaceView(Clock2WallpaperService.this);
            renderer = new LiveWallpaperRenderer();
            // The renderer gets its context and display metrics before setRenderer, which starts
            // the GL thread that will call it.
            renderer.setContext(Clock2WallpaperService.this);
            renderer.setDisplayMetrics(getResources().getDisplayMetrics());
            glView.setRenderer(renderer);
            // setRenderMode is only allowed after setRenderer has created the render thread.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        LiveWallpaperRenderer getRenderer() {
            return renderer;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glView.onResume();
            } else {
                glView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glView.release();
        }

        /** A GLSurfaceView that draws into this engine's surface. */
        final class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder makes GLSurfaceView create its EGL surface on the
                // wallpaper's surface.
                return getSurfaceHolder();
            }

            void release() {
                // onDetachedFromWindow stops the GL thread; it is called directly because this
                // view is never attached to a window.
                super.onDetachedFromWindow();
            }
        }
    }

}
