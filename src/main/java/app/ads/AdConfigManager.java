/*
 * Keeps ad and push settings fetched as JSON from requestUrl in the "damixgg_pref" and
 * "push_launcher_pref" preferences, and gates popups from them. fetchConfig throttles requests and
 * hands the response to applyConfig, which writes the preferences and saves any "da_mix" text to a
 * file on external cache storage. loadCachedConfig reads that file back into cachedConfig under
 * lock, and getCachedConfig returns it. shouldShowPopup reads the stored intervals, time frame and
 * new-user delay, and compares them with the timestamp that recordPopupShown writes.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.ads2.BuildConfig;
import app.ads2.HttpClient;
import app.net.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigManager {
    private static final Object lock = new Object();
    /**
     * Version code from the PackageManager, kept so that later shouldShowPopup calls skip the
     * lookup; zero or less means not yet read.
     */
    static int cachedVersionCode;
    private static String cachedConfig;

    /**
     * Config endpoint; while it is empty, fetchConfig does nothing.
     */
    public static String requestUrl = "";

    public static String getCachedConfig(final Context context) {
        // The reload is handed to TaskExecutor and not waited on, so the value returned here can
        // come from an earlier load, and is null if no load has finished yet.
        TaskExecutor.execute(() -> loadCachedConfig(context));
        synchronized (lock) {
            return cachedConfig;
        }
    }

    /**
     * Throws JSONException when the text, after the character swaps, is not a JSON object;
     * fetchConfig catches it before it records the request time.
     */
    private static void applyConfig(Context context, String jsonData)
            throws JSONException {
        if (TextUtils.isEmpty(jsonData)) return;
        jsonData = jsonData.replace("~", "_");
        jsonData = jsonData.replace("/", "_");
        JSONObject jsonObject = new JSONObject(jsonData);
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written on every apply, so a response without this key resets it to 20 rather than
        // keeping the stored value.
        int adShowFactor = jsonObject.optInt("ad_ourapp_showout_ramdon_factor", 20);
        String key = "ad_all_popup_interval_min";
        // Keys guarded by has() keep their stored value when the response omits them; the
        // unguarded ones further down are overwritten with their defaults.
        if (jsonObject.has(key)) {
            double interval = jsonObject.optDouble(key);
            editor.putFloat(key, (float) interval);
        }
        key = "pkg_name";
        if (jsonObject.has(key)) {
            String pkgName = jsonObject.optString(key);
            editor.putString(key, pkgName);
        }

        key = "ad_req_max";
        if (jsonObject.has(key)) {
            final int defaultMaxLoad = 200;
            int adReqMax = jsonObject.optInt(key, defaultMaxLoad);
            editor.putInt(key, adReqMax);
        }

        key = "ad_show_max";
        if (jsonObject.has(key)) {
            final int defaultMaxShow = 80;
            int adShowMax = jsonObject.optInt(key, defaultMaxShow);
            editor.putInt(key, adShowMax);
        }

        key = "ad_click_max";
        if (jsonObject.has(key)) {
            final int defaultMaxClick = 20;
            int adClickMax = jsonObject.optInt(key, defaultMaxClick);
            editor.putInt(key, adClickMax);
        }

        key = "request_ad_at_startup_f";
        if (jsonObject.has(key)) {
            final int requestStartup = 1;
            // Stored as true only for the integer 1: a value of 0 gives false, while a missing or
            // non-numeric value falls back to 1 and gives true.
            boolean f = requestStartup == jsonObject.optInt(key, requestStartup);
            editor.putBoolean(key, f);
        }

        key = "da_show_for_new_user_min_d1";
        if (jsonObject.has(key)) {
            float newUserMin = (float) jsonObject.optDouble(key);
            editor.putFloat(key, newUserMin);
        }

        key = "ad_day_time_frame";
        if (jsonObject.has(key)) {
            String adDayTimeFrame = jsonObject.optString(key);
            editor.putString(key, adDayTimeFrame);
        }

        final double DOUBLE5 = 5.0d;
        key = "openapp_ad_use_third_app_min_d5";
        // Unconditional: a response without this key stores 5.0 minutes.
        double parseThirdAdMin = jsonObject.optDouble(key, DOUBLE5);
        float THIRDAPPMIN = (float) parseThirdAdMin;

        key = "ad_all_popup_nigh_interval_min";
        if (jsonObject.has(key)) {
            double interval = jsonObject.optDouble(key);
            editor.putFloat(key, (float) interval);
        }

        key = "drawer_native_ad_big_small_d11";
        if(jsonObject.has(key)) {
            String config = jsonObject.optString(key, "1:1");
            editor.putString(key, config);
        }

        final int defaultShowOurReccents = 1;
        int showOurRecent = jsonObject.optInt("ad_our_recents_show", defaultShowOurReccents);

        final String defaultEmptyString = "";
        String sourcePkg = jsonObject.optString("trans_s_pkgn", defaultEmptyString);
        String targetLink = jsonObject.optString("trans_t_link", defaultEmptyString);
        String transMsg = jsonObject.optString("trans_msg", defaultEmptyString);

        String daMix = jsonObject.optString("da_mix", defaultEmptyString);
        // da_mix is kept out of the preferences; its text goes only to the cache file written
        // below.
        editor.remove("da_mix");

        editor.putFloat("openapp_ad_use_third_app_min_d5", THIRDAPPMIN);
        editor.putInt("ad_ourapp_showout_ramdon_factor", adShowFactor);
        editor.putInt("ad_our_recents_show", showOurRecent);
        editor.putString("trans_s_pkgn", sourcePkg);
        editor.putString("trans_t_link", targetLink);
        editor.putString("trans_msg", transMsg);
        // This commit runs before the file write and the push block, so the ad settings are saved
        // even if a later step throws.
        editor.commit();
        if (!TextUtils.isEmpty(daMix)) {
            final File file = context.getExternalCacheDir();
            if (file != null) {
                File cacheDaDir = new File(file, "da_cache");
                File cacheDaFile = new File(cacheDaDir, "da_mix.json");
	            // Writes da_cache/da_mix.json, the same path that loadCachedConfig reads. Nothing
	            // is written when external cache storage is unavailable or da_mix is empty, so an
	            // older file stays in place.
	            BuildConfig.writeText(cacheDaFile , daMix);
            }
        }

        //push
        final int defaultConfVersion = 0;
        int configVersion = jsonObject.optInt("conf_version", defaultConfVersion);

        final String defaultPushSourcePkg = "";
        String pushSourcePkg = jsonObject.optString("push_source_pkgname", defaultPushSourcePkg);

        SharedPreferences launcherSp = context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE);
        String cachedSourcePkg = launcherSp.getString("push_source_pkgname", "");
        String pushTargetLink = jsonObject.optString("push_target_link", defaultPushSourcePkg);

        String pushTitle = jsonObject.optString("push_title", "");

        String pushMsg = jsonObject.optString("push_msg", "");

        String pushBtn = jsonObject.optString("push_button", "");

        final String defaultPushOnetime = "onetime";
        String pushOnetime = jsonObject.optString("push_everyday_onetime", defaultPushOnetime);

        final String defaultPushCanCloseTag = "y";
        String pushCanCloseStrYn = jsonObject.optString("push_can_close_y_n", defaultPushCanCloseTag);
        // Only the exact string "y" enables closing; "Y", "yes" or "n" all store false.
        boolean pushCanClose = defaultPushCanCloseTag.equals(pushCanCloseStrYn);

        String pushVersion = jsonObject.optString("push_version_name", "");

        SharedPreferences.Editor pushLauncherEditor = context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE).edit();
        // This reads conf_version from damixgg_pref and stores the new value when it changes, so
        // the last show time resets only when configVersion differs from the stored one.
        int cachedPoolConfVersion = sp.getInt("conf_version", 0);
        if (cachedPoolConfVersion != configVersion) {
            final long invalidLastShowTime = -1L;
            // Setting -1 as the last show time lets the push show again under the new
            // conf_version.
            context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("push_last_show_time", invalidLastShowTime)
                    .commit();
            sp.edit().putInt("conf_version", configVersion).commit();
        }
        // The push fields are always overwritten, so keys missing from the response store empty
        // strings, or "onetime" for the frequency.
        pushLauncherEditor.putString("push_source_pkgname", pushSourcePkg);
        pushLauncherEditor.putString("push_target_link", pushTargetLink);
        pushLauncherEditor.putString("push_version_name", pushVersion);
        pushLauncherEditor.putString("push_title", pushTitle);
        pushLauncherEditor.putString("push_msg", pushMsg);
        pushLauncherEditor.putString("push_button", pushBtn);
        pushLauncherEditor.putBoolean("push_can_close_y_n", pushCanClose);
        pushLauncherEditor.putString("push_everyday_onetime", pushOnetime);
        pushLauncherEditor.commit();
    }

    /*
     * Block the popup from showing up, if the time elapsed since the last popup
     * is less than the min allowed interval.
     */
    public static boolean shouldShowPopup(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("damixgg_pref", Context.MODE_MULTI_PROCESS);
        float newUserMin = 1f;
        boolean timeConstraint = false;

        float numberTimesSS = newUserMin;
        int timeStart = 9;
        int timeEnd = 18;
        float interval = 1f;
        float nightInterval = 0.2f;
        String strFrame;
        String[] frame;
        SharedPreferences sp1 = context.getSharedPreferences("damixgg_pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences ss = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored value the delay is 1 minute.
        if (sp1.contains("da_show_for_new_user_min_d1")) {
            float num = sp1.getFloat("da_show_for_new_user_min_d1", 1);
            newUserMin = num;
            numberTimesSS = num;
        }

        int key = ss.getInt("key_default_primary_version", -1);
        // On the first call, with no recorded version, the current time is stored as the install
        // time, so that call returns false unless the stored delay is negative.
        if (key == -1) {
            int code = cachedVersionCode;
            if (code <= 0) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (null != packageInfo) {
                        code = packageInfo.versionCode;
                        cachedVersionCode = code;
                    }
                } catch (Throwable igonred) {
                    // Ignored.
                }
            }
            int poolVersoion = code;
            ss.edit().putInt("key_default_primary_version", poolVersoion)
                    .putLong("key_current_version_install_time", System.currentTimeMillis())
                    .commit();
        }
        //取数据
        SharedPreferences defaultShared = PreferenceManager.getDefaultSharedPreferences(context);
        long installTimeMs = defaultShared.getLong("key_current_version_install_time", -1);

        long timeElapsed = (System.currentTimeMillis() - installTimeMs);
        float minutes = timeElapsed / (60 * 1000f);
        // Example: delay 1.0, installed 90 s ago gives 1.5 minutes, so the gate opens; at 30 s it
        // stays closed.
        if (minutes > numberTimesSS) {
            timeConstraint = true;
        }
        if (!timeConstraint) {
            //新安装用户屏蔽弹窗
            return false;
        }
        long timeClick = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The comparison uses hour + 1. With the default frame 9-18, hours 9 to 16 count as day;
        // at 17, i is 18 and is not below 18, so the night interval applies.
        int i = hour + 1;
        strFrame = sharedPreferences.getString("ad_day_time_frame", timeStart + "-" + timeEnd);
        frame = strFrame.split("-");
        // A frame that does not parse keeps the defaults for any part not yet read. If only the
        // start parses, the end stays 18; a string without "-" fails at frame[1].
        try {
            timeStart = Integer.parseInt(frame[0]);
            timeEnd = Integer.parseInt(frame[1]);
        } catch(Exception ex) {}
        if(i > timeStart && i < timeEnd) {
            nightInterval = interval;
            try {
                // getFloat throws if the key holds another type; the catch keeps the 1-minute day
                // default.
                nightInterval = sharedPreferences.getFloat("ad_all_popup_interval_min", 1f);
            } catch(Exception ex) {}
        } else {
            try {
                // Same guard for the night interval, whose default is 0.2 minutes, 12 seconds.
                nightInterval = sharedPreferences.getFloat("ad_all_popup_nigh_interval_min", 0.2f);
            } catch(Exception ex) {}
        }
        // -1 when recordPopupShown has never run, which makes the gap below larger than any
        // interval.
        long lastShowTime = sharedPreferences.getLong("pref_ad_popup_show_time", -1);

        // The interval is in minutes. With 0.2 the popup is blocked for 12,000 ms after the last
        // one.
        if (timeClick - lastShowTime < nightInterval * 60 * 1000) {
            return false;
        }
        return true;
    }

    public static void fetchConfig(Context context) {
        // No request is made and the timestamp is not touched while no URL is set.
        if (TextUtils.isEmpty(requestUrl)) return;
        try {
            // Request the config again only if the last request is at least 12 hours old
            long lastSaveTs;
            long now;
            SharedPreferences sp = context.getSharedPreferences("damixgg_pref",
                    Context.MODE_PRIVATE);
            lastSaveTs = sp.getLong("last_req_times", -1);
            now = System.currentTimeMillis();
            // 12 h is 43,200,000 ms. On the first run the stored value is -1, so the request
            // always goes out.
            if (now - lastSaveTs < 12 * 60 * 60 * 1000) {
                return;
            }
            String url = requestUrl;
            Bundle param = new Bundle();
            String response = HttpClient.requestText(url, param);
            // An empty response returns from applyConfig without changes, yet the time below is
            // still saved and blocks retries for 12 hours.
            applyConfig(context, response);
            // Recorded only after applyConfig returns normally, so a failed request or a bad JSON
            // response is retried on the next call.
            sp.edit().putLong("last_req_times", now).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadCachedConfig(Context context) {
        final File file = context.getExternalCacheDir();
        StringBuilder builder = new StringBuilder();
        if (null != file) {
            File cacheFile = new File(file, "da_cache");
            File cacheFilePath = new File(cacheFile, "da_mix.json");
            if (cacheFilePath.exists() && cacheFilePath.length() > 0) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(cacheFilePath));
                    String line = null;
                    while (true) {
                        line = reader.readLine();
                        // Stops at the first empty line as well as at end of file (readLine gives
                        // null), so text after a blank line is dropped. Lines are joined without
                        // separators.
                        if (TextUtils.isEmpty(line)) {
                            break;
                        }
                        builder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        synchronized (lock) {
            // A missing or empty file stores "" rather than null.
            cachedConfig = builder.toString();
        }
    }

    public static boolean isPkgNameMatch(Context context) {
        String pkgname = context.getPackageName();
        boolean match = false;
        String cachedPkgname = "";
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref",
                Context.MODE_PRIVATE);
        String cachekey = "pkg_name";
        boolean hasPkgKey = sp.contains(cachekey);
        if (hasPkgKey) {
            cachedPkgname = sp.getString(cachekey, "");
        }
        // True only when pkg_name was stored by applyConfig and equals this app's package name; if
        // nothing is stored, "" is compared with the package name.
        match = TextUtils.equals(cachedPkgname, pkgname);
        return match;
    }

    /**
     * Sets the time that shouldShowPopup measures the popup interval from.
     */
    public static void recordPopupShown(Context context) {
        context.getSharedPreferences("damixgg_pref",
                        Context.MODE_PRIVATE)
                .edit()
                .putLong("pref_ad_popup_show_time", System.currentTimeMillis())
                .commit();
    }
}
