package com.welrovan.theme.store.livewallpaper.gradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the gradient live wallpaper, whose renderer is not in the tree: a plain wallpaper
 * service that draws one still top-to-bottom gradient.
 */
public class GradientWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(), 0xFF3F51B5, 0xFFE91E63, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                holder.unlockCanvasAndPost(canvas);
            }
        };
    }
}
