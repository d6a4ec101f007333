/*
 * Loads a wallpaper from an app resource ID, scales it to the real screen size and saves it
 * through WallpaperCache, then broadcasts the change. It follows the same steps as the file-based
 * task, except that it stores no source path.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.view.WindowManager;

import app.wallpaper4.WallpaperCache;

final class ResourceWallpaperApplyTask implements Runnable {
    final ThemeApplyActivity activity;
    final int resId;

    ResourceWallpaperApplyTask(ThemeApplyActivity act, int res) {
        this.activity = act;
        this.resId = res;
    }

    @Override
    public final void run() {
        // decodeResource returns null when the resource cannot be decoded; in that case the task
        // returns without saving or broadcasting anything.
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.resId);
        if (bitmap == null) {
            return;
        }
        this.activity.getResources();
        PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) this.activity.getSystemService("window"));
        Bitmap bitmapScaled = WallpaperCache.scaleToFit(bitmap, realScreenSize);
        WallpaperCache.saveWallpaper(this.activity, bitmapScaled, realScreenSize);
        // On API 24 and above a second copy is saved with page argument 2.
        if (Build.VERSION.SDK_INT >= 24) {
            WallpaperCache.saveWallpaperForPage(this.activity, bitmapScaled, realScreenSize, 2);
        }
        // The image comes from a resource, not a file, so an empty path is stored with the
        // dimensions.
        WallpaperCache.saveWallpaperDimensions(this.activity, "", realScreenSize);
        WallpaperCache.sendWallpaperChangedBroadcast(this.activity);
    }
}
