package androidx.appcompat.widget;

import android.app.WallpaperManager;

import java.io.IOException;

/**
 * Wallpaper helper shared by the live-wallpaper callers.
 */
public final class l_2 {
    private l_2() {
    }

    /** Drops the separate lock-screen wallpaper (API 24 and later), so the live one shows there too. */
    public static void f(WallpaperManager manager) throws IOException {
        manager.clear(WallpaperManager.FLAG_LOCK);
    }
}
