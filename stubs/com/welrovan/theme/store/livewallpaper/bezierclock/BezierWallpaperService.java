package com.welrovan.theme.store.livewallpaper.bezierclock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the bezierclock live wallpaper, whose renderer is not in the tree: a plain wallpaper
 * service that draws the background the store saved under bezier_clock_wallpaper_background_path, or black.
 */
public class BezierWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                String path = getSharedPreferences("live_wallpaper_shared_preferences", MODE_MULTI_PROCESS).getString("bezier_clock_wallpaper_background_path", "");
                Bitmap background = BitmapFactory.decodeFile(path);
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
