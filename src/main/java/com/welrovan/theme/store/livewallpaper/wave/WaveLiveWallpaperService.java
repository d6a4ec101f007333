/*
 * libGDX live wallpaper service that renders a WaveRenderer. onCreate builds and prepares the
 * renderer, onCreateApplication passes it to initialize with a default configuration, and
 * onDestroy releases it. The engine field must be set before initialize reads it.
 */
package com.welrovan.theme.store.livewallpaper.wave;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import waveeffect.WaveRenderer;

public class WaveLiveWallpaperService extends AndroidLiveWallpaperService {
    private WaveRenderer engine;

    @Override
    public final void onCreate() {
        super.onCreate();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Screens wider than 1080 pixels get 2 and the rest get 1; for example, a width of 1440
        // gives 2 and a width of 1080 gives 1.
        int i = width > 1080 ? 2 : 1;
        this.engine = new WaveRenderer(this, i);
        this.engine.prepare();
    }

    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration androidApplicationConfiguration =
                new AndroidApplicationConfiguration();
        initialize(this.engine, androidApplicationConfiguration);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The renderer is released after the base service has shut down.
        this.engine.release();
    }
}
