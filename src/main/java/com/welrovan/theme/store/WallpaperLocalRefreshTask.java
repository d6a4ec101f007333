package com.welrovan.theme.store;

/**
 * Reloads the installed themes, then copies each one's bundled wallpaper to the cache.
 */
final class WallpaperLocalRefreshTask implements Runnable {
    final WallpaperLocalView localView;

    WallpaperLocalRefreshTask(WallpaperLocalView view) {
        this.localView = view;
    }

    @Override
    public final void run() {
        WallpaperLocalView.loadThemes(this.localView);
        WallpaperLocalView.copyThemeWallpapers(this.localView);
    }
}
