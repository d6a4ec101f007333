/*
 * Converts dp to pixels and caches a Palette of the static system wallpaper in a volatile static
 * field shared by every caller. setWallpaperPalette rebuilds the cache and getWallpaperPalette
 * reads it. useDarkTextColor fills the cache on first need, then asks ExtractionUtils whether the
 * palette is very light.
 */
package com.dravinor.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import com.dravinor.launcher.dynamicui.ExtractionUtils;

/** Unit conversion and the palette of the current wallpaper, shared by the launcher's views. */
public final class UIUtils {
    /**
     * Stays null after a failed extraction or with a live wallpaper, so useDarkTextColor retries
     * extraction on each call in those cases.
     */
    private static volatile Palette sWallpaperPalette;

    private UIUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating so the value rounds: 3dp at density 1.5 is 4.5 + 0.5, giving
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Extracts the palette of the system wallpaper; a live or unreadable wallpaper leaves none. */
    public static void setWallpaperPalette(Context context) {
        Palette palette = null;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            // getWallpaperInfo is non-null only for a live wallpaper, which has no bitmap to
            // sample.
            if (wm.getWallpaperInfo() == null) {
                Drawable drawable = wm.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        palette = Palette.from(bitmap).clearFilters().generate();
                    }
                }
            }
        } catch (Exception e) {
            palette = null;
        }
        // Always written, so a failed extraction also clears any earlier palette.
        sWallpaperPalette = palette;
    }

    public static Palette getWallpaperPalette() {
        return sWallpaperPalette;
    }

    /** Dark text suits a very light wallpaper. */
    public static boolean useDarkTextColor(Context context) {
        if (sWallpaperPalette == null) {
            setWallpaperPalette(context);
        }
        // Read once into a local so the null check and the lightness test see the same palette,
        // even if another thread replaces the field in between.
        Palette palette = sWallpaperPalette;
        return palette != null && ExtractionUtils.isSuperLight(palette);
    }
}
