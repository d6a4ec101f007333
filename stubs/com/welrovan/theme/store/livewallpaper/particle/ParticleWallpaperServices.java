package com.welrovan.theme.store.livewallpaper.particle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

/**
 * Stand-in for the particle live wallpaper, whose renderer is not in the tree: a plain wallpaper
 * service that draws the background the store saved under particle_wallpaper_background_path
 * (relative to the store's base path, as WallpaperAdapter stores it), or black.
 */
public class ParticleWallpaperServices extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                String path = getSharedPreferences("live_wallpaper_shared_preferences", MODE_MULTI_PROCESS).getString("particle_wallpaper_background_path", "");
                Bitmap background = BitmapFactory.decodeFile(KKStoreTabHostActivity.basePath + File.separator + path);
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(0xFF000000);
                if (background != null) {
                    canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
                holder.unlockCanvasAndPost(canvas);
            }
        };
    }
}
