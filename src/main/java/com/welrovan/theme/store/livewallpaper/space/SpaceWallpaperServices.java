/*
 * Hands libGDX's live-wallpaper backend a configuration and a WallpaperGame once the application
 * is created; libGDX then drives the game's render loop for the wallpaper.
 */
package com.welrovan.theme.store.livewallpaper.space;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.wallpaper2.WallpaperGame;

/**
 * The space live wallpaper: libGDX runs WallpaperGame, whose layers follow the accelerometer.
 */
public class SpaceWallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();
        // Only the accelerometer is enabled; the compass is switched off explicitly.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        config.useCompass = false;
        initialize(new WallpaperGame(this), config);
    }
}
