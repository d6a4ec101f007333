/*
 * libGDX live wallpaper service that runs an XperiaWaveRenderer with the accelerometer turned off.
 * Its WaveConfig comes from the background path stored under this service's own preference key,
 * together with the fixed value "2".
 */
package com.welrovan.theme.store.livewallpaper.wavez;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import xperiawave.XperiaWaveRenderer;

import waveconfig.WaveConfig;

public class XperiaZ02WallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration androidApplicationConfiguration =
                new AndroidApplicationConfiguration();
        androidApplicationConfiguration.useAccelerometer = false;

        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(
                "live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS);
        String imagePath = pref.getString("xpzria02_wallpaper_background_path","");

        WaveConfig config =
                new WaveConfig(imagePath,"2");
        initialize(new XperiaWaveRenderer(this, config),
                androidApplicationConfiguration);
    }
}
