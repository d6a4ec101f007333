/*
 * A process-wide cache of a colour palette taken from the system wallpaper, plus a boolean derived
 * from that palette's swatches. getPalette builds the palette from the wallpaper's primary colour
 * when DisplayUtils.supportsWallpaperColors is set, and otherwise from the wallpaper bitmap.
 * isDarkPalette caches its own result separately. Both compute under a lock on the class after an
 * unlocked fast-path check. Each cache stays until clearPalette or clearDarkCache resets it, and
 * clearing one leaves the other in place.
 */
package weather.clock.util;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.PermissionChecker;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.Iterator;

import app.net.DisplayUtils;

public final class WallpaperPalette
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile WallpaperPalette instance;
    private Palette palette;
    /**
     * A one-slot holder where null means the value has not been computed yet.
     */
    private final Boolean[] darkCache;
    
    private WallpaperPalette() {
        this.palette = null;
        this.darkCache = new Boolean[1];
    }
    
    public static WallpaperPalette getInstance() {
        if (WallpaperPalette.instance == null) {
            synchronized (WallpaperPalette.class) {
                if (WallpaperPalette.instance == null) {
                    WallpaperPalette.instance = new WallpaperPalette();
                }
            }
        }
        return WallpaperPalette.instance;
    }
    
    public final void clearDarkCache() {
        this.darkCache[0] = null;
    }
    
    public final void clearPalette() {
        this.palette = null;
    }
    
    public final Palette getPalette(final Context context) {
        final Palette palette;
        // A null result is never cached, so each call made while no palette can be built repeats
        // the whole lookup.
        if ((palette = this.palette) != null) {
            return palette;
        }
        synchronized (WallpaperPalette.class) {
            final Palette palette2;
            if ((palette2 = this.palette) != null) {
                return palette2;
            }
            final WallpaperManager instance = WallpaperManager.getInstance(context);
            if (DisplayUtils.supportsWallpaperColors) {
                final WallpaperColors wallpaperColors = instance.getWallpaperColors(1);
                if (wallpaperColors != null && wallpaperColors.getPrimaryColor() != null) {
                    final ArrayList<Palette.Swatch> list = new ArrayList<Palette.Swatch>();
                    // A single swatch with population 5 represents the primary colour; the
                    // secondary and tertiary colours are not used.
                    list.add(new Palette.Swatch(wallpaperColors.getPrimaryColor().toArgb(), 5));
                    this.palette = new Palette.Builder(list).generate();
                }
            }
            if (this.palette == null) {
                // A live wallpaper has no bitmap to sample
                try {
                    if (instance.getWallpaperInfo() != null) {
                        this.palette = null;
                        return null;
                    }
                }
                catch (Exception ex) {
                    this.palette = null;
                    return null;
                }
                // 0 is the granted result.
                if (PermissionChecker.checkCallingOrSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    Bitmap wallpaperBitmap;
                    try {
                        if (instance.getWallpaperInfo() == null) {
                            // Discards the manager's cached image so that getDrawable loads the
                            // current wallpaper.
                            instance.forgetLoadedWallpaper();
                            final Drawable drawable = instance.getDrawable();
                            if (drawable != null) {
                                wallpaperBitmap = ((BitmapDrawable)drawable).getBitmap();
                            }
                            else {
                                wallpaperBitmap = null;
                            }
                        }
                        else {
                            wallpaperBitmap = null;
                        }
                    }
                    catch (Exception ex2) {
                        // Catches failures from the calls above, including a ClassCastException
                        // when the drawable is not a BitmapDrawable.
                        wallpaperBitmap = null;
                    }
                    if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                        final Palette.Builder builder = new Palette.Builder(wallpaperBitmap);
                        // Removing the default filter keeps near-black and near-white colours
                        // among the swatches.
                        builder.clearFilters();
                        this.palette = builder.generate();
                    }
                    else {
                        this.palette = null;
                    }
                }
                else {
                    this.palette = null;
                }
            }
            return this.palette;
        }
    }
    
    public final boolean hasPalette() {
        return this.palette != null;
    }
    
    /**
     * The cached result ignores the argument: once set, it is returned for any palette until
     * clearDarkCache runs. A null palette stores false.
     */
    public final boolean isDarkPalette(final Palette palette) {
        final Boolean b;
        if ((b = this.darkCache[0]) != null) {
            return b;
        }
        synchronized (WallpaperPalette.class) {
            if (this.darkCache[0] != null) {
                return this.darkCache[0];
            }
            if (palette != null) {
                final Iterator<Palette.Swatch> iterator = palette.getSwatches().iterator();
                int contrastPopulation = 0;
                int otherPopulation = 0;
                while (iterator.hasNext()) {
                    final Palette.Swatch swatch = iterator.next();
                    // Swatches that white text stands out against
                    final boolean highContrast = ColorUtils.calculateContrast(-1, ColorUtils.setAlphaComponent(swatch.getRgb(), 255)) >= 2.0;
                    final int population = swatch.getPopulation();
                    if (highContrast) {
                        contrastPopulation += population;
                    }
                    else {
                        otherPopulation += population;
                    }
                    Integer.toHexString(-1);
                }
                // True when the swatches that meet the 2.0 contrast make up no more than half of
                // the population. For example, 300 against 500 gives true and 500 against 300
                // gives false. An empty palette gives 0 <= 0, which is true.
                this.darkCache[0] = contrastPopulation <= otherPopulation;
            }
            else {
                this.darkCache[0] = false;
            }
        }
        return this.darkCache[0];
    }
}
