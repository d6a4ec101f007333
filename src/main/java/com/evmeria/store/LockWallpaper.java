/*
 * A static helper with one call, which clears the lock-screen wallpaper. The private constructor
 * keeps the class from being instantiated.
 */
package com.evmeria.store;

import android.app.WallpaperManager;

import java.io.IOException;

/**
 * Wallpaper helper shared by the live-wallpaper callers.
 */
public final class LockWallpaper {
    private LockWallpaper() {
    }

    /** Drops the separate lock-screen wallpaper (API 24 and later), so the live one shows there too. */
    public static void clear(WallpaperManager manager) throws IOException {
        // Any IOException from WallpaperManager goes to the caller.
        manager.clear(WallpaperManager.FLAG_LOCK);
    }
}
