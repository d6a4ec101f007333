/*
 * Downloads an ad configuration from the static adUrl at most once every twelve hours and keeps
 * parts of it in the "mix_ad_pref" preferences. Callers start the service through
 * requestAdConfigIfDue. onHandleIntent checks the same "last_req_times" timestamp again before
 * fetching, and saveAdConfig parses the response and stores it. getAdMixConfig reads the stored
 * "ad_mix" text back. adUrl must be set before the service runs, or no request is made.
 */
package com.garnolia.ad.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads2.HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MixAdIntentService extends IntentService {
    /**
     * Returns the inner "ad_mix" JSON text written by saveAdConfig, or an empty string if no
     * config has been saved yet.
     */
    public static String getAdMixConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        return preferences.getString("ad_mix", "");
    }

    public static String adUrl = "";

    /**
     * The response is an outer JSON object whose "ad_mix" field holds a second JSON object as a
     * string; if that field is missing, parsing the empty string throws and nothing is stored.
     */
    private void saveAdConfig(String adConfig) throws JSONException {
        if (TextUtils.isEmpty(adConfig)) {
            return;
        }
        adConfig = adConfig.replace("~", "_").replace("/", "_");
        JSONObject o = new JSONObject(adConfig);
        String mix = o.optString("ad_mix", "");
        String appId;
        JSONObject configObject = new JSONObject(mix);
        // Turns underscores back into "~" so the app id gets back the character swapped out above.
        appId = configObject.optString("ad_g_appid", "").replace("_", "~");
        int nativeClickAreaOnlyButton = configObject.optInt("ad_native_click_area_only_button_f", 1);
        int ourAppShowoutRamdonFactor = configObject.optInt("ad_ourapp_showout_ramdon_factor", 1);
        int showRandom = configObject.optInt("in_id_ad_show_random_1_5", 5);
        getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE).edit().putString("ad_g_appid", appId).putString("ad_mix", mix).putInt("ad_native_click_area_only_button_f", nativeClickAreaOnlyButton)
                .putInt("ad_ourapp_showout_ramdon_factor", ourAppShowoutRamdonFactor).putInt("in_id_ad_show_random_1_5", showRandom).commit();
    }

    public static void requestAdConfigIfDue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        long last = preferences.getLong("last_req_times", -1L);
        // The default of -1 makes the first check always due; twelve hours is 43,200,000 ms.
        if (System.currentTimeMillis() - last >= AlarmManager.INTERVAL_HOUR * 12) {
            Intent intent = new Intent(context, MixAdIntentService.class);
            intent.setPackage(context.getPackageName());
            try {
                context.startService(intent);
            } catch (Exception ignore) {
            }
        }
    }

    public MixAdIntentService() {
        super("MixAdService");
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        long last = preferences.getLong("last_req_times", -1L);
        long now = System.currentTimeMillis();
        // Checked again here because intents run one after another on the worker, and a later one
        // should see the timestamp saved by an earlier one.
        if (now - last >= AlarmManager.INTERVAL_HOUR * 12) {
            try {
                String request = HttpClient.requestText(adUrl, new Bundle());
                saveAdConfig(request);
                // The timestamp is written only after saveAdConfig returns, so a failed download
                // or parse leaves the config due and it is fetched again on the next start; an
                // empty response returns early and still counts as done.
                preferences.edit().putLong("last_req_times", now).commit();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
