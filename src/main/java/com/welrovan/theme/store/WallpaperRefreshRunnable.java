/*
 * Reloads MineWallpaperView's theme packages and then caches their wallpapers, in that order, so
 * caching runs after the package reload.
 */
package com.welrovan.theme.store;

final class WallpaperRefreshRunnable implements Runnable
{
    final MineWallpaperView wallpaperView;

    public final void run()
    {
        MineWallpaperView.loadThemePackages(wallpaperView);
        MineWallpaperView.cacheThemeWallpapers(wallpaperView);
    }

    WallpaperRefreshRunnable(MineWallpaperView minewallpaperview)
    {
        wallpaperView = minewallpaperview;
    }
}
