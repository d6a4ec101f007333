package com.welrovan.theme.store;

/**
 * Reloads the local wallpaper list, then clears the loading flag so another refresh may start.
 */
final class WallpaperLocalRefreshTask implements Runnable {
    final WallpaperLocalView localView;

    WallpaperLocalRefreshTask(WallpaperLocalView view) {
        this.localView = view;
    }

    @Override
    public final void run() {
        WallpaperLocalView.loadLocalWallpapers(this.localView);
        WallpaperLocalView.clearLoadingFlag(this.localView);
    }
}
