/*
 * Sets the static ad request URL before posting, so it is in place when loadAds runs. The post
 * defers loading to the main thread even when init already runs there, and the application context
 * keeps the task from holding on to the caller.
 */
package com.ads.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdConfigManager;
import app.net.NetUtils;

/**
 * The ads' start, called once by the app's start-up (AppInitRunnable): points the ad config at
 * the config server, then builds the ad registry on the main thread (AdManager fetches the
 * config, rolls the daily counters over and reports them) and loads the configured ads.
 */
public final class ConfigManager {

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        AdConfigManager.requestUrl = NetUtils.serverUrl("/ad/config.php");
        new Handler(Looper.getMainLooper()).post(() -> AdManager.getInstance(appContext).loadAds(appContext));
    }
}
