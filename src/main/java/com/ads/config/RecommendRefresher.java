/*
 * Posted by the AdManager constructor with a 5-second delay to start a recommendation download
 * when recommend_data.json is missing from the cache or the last request is over 12 hours old. It
 * reads AdManager.application, which must be set by then, and requests nothing when there is no
 * external cache directory.
 */
package com.ads.config;

import android.content.Context;

import app.ads.RecommendRepository;
import app.net.HttpTasks;

import java.io.File;

final class RecommendRefresher implements Runnable {


    RecommendRefresher() {
    }


    @Override
    public final void run() {
        Context mContext = AdManager.application;
        Context appContext = mContext.getApplicationContext();
        // Reads "mix_ad_pref", not the constructor's "damixgg_pref"; the -1 default means never
        // requested, which always exceeds the 12-hour limit.
        long lastTime = mContext.getSharedPreferences("mix_ad_pref", 0).getLong("last_req_times", -1L);
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir != null) {
            File cacheData = new File(cacheDir, "da_cache");
            if (!(new File(cacheData, "recommend_data.json").exists()) || System.currentTimeMillis() - lastTime > 43200000) {
                HttpTasks.runThen(() -> RecommendRepository.requestRecommendations(appContext), null);
            }
        }
    }
}
