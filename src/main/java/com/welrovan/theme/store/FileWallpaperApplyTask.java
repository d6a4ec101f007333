/*
 * Loads an image from a file path, scales it to the device's real screen size and saves it through
 * WallpaperCache, then sends a wallpaper-changed broadcast. As a Runnable it runs on whatever
 * thread or handler the caller gives it.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.view.WindowManager;

import app.wallpaper4.WallpaperCache;

final class FileWallpaperApplyTask implements Runnable {
    final ThemeApplyActivity activity;
    final String path;

    @Override
    public final void run() {
        Bitmap bitmap;
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; either
        // failure leaves bitmap null.
        try {
            bitmap = BitmapFactory.decodeFile(this.path);
        } catch (OutOfMemoryError outOfMemoryError) {
            bitmap = null;
        } catch (Exception exception) {
            bitmap = null;
        }
        // A file that is missing or cannot be decoded ends the task before anything is saved or
        // broadcast.
        if (bitmap == null) {
            return;
        }
        this.activity.getResources();
        PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) this.activity.getSystemService("window"));
        Bitmap bitmapScaled = WallpaperCache.scaleToFit(bitmap, realScreenSize);
        WallpaperCache.saveWallpaper(this.activity, bitmapScaled, realScreenSize);
        // On API 24 and above the same scaled bitmap is saved a second time with page argument 2.
        if (Build.VERSION.SDK_INT >= 24) {
            WallpaperCache.saveWallpaperForPage(this.activity, bitmapScaled, realScreenSize, 2);
        }
        // The source file path is stored together with the screen size used for scaling.
        WallpaperCache.saveWallpaperDimensions(this.activity, this.path, realScreenSize);
        WallpaperCache.sendWallpaperChangedBroadcast(this.activity);
    }

    FileWallpaperApplyTask(ThemeApplyActivity act, String s) {
        this.activity = act;
        this.path = s;
    }
}
