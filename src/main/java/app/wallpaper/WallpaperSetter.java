/*
 * Each getInstance call makes a new setter holding the application context's WallpaperManager;
 * setStream turns the target code into WallpaperManager flags and writes the image.
 */
package app.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets a wallpaper image for the lock screen (target 2) or for the home and lock screens
 * together (any other target), the cases WallpaperManager.setStream alone does not cover.
 */
public final class WallpaperSetter {
    private final WallpaperManager manager;

    private WallpaperSetter(Context context) {
        manager = WallpaperManager.getInstance(context.getApplicationContext());
    }

    public static WallpaperSetter getInstance(Context context) {
        return new WallpaperSetter(context);
    }

    public void setStream(InputStream stream, int target) throws IOException {
        int which = target == 2 ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        // A null crop hint uses the whole image and true allows the wallpaper to be backed up; the
        // id that setStream returns is dropped.
        manager.setStream(stream, null, true, which);
    }
}
