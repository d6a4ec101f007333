/*
 * Builds one process-wide list of ads from a cached JSON config, orders it by a configured source
 * priority, and hands out or shows one ad at a time. getInstance creates the single instance on
 * first use. The constructor starts a config fetch when the cache is stale, schedules a
 * recommendation refresh, parses the cached config, rolls the daily counters over when the day
 * changes, and reads the request, show and click caps. loadAds schedules loading of each unloaded
 * ad on the shared Handler, pickAd chooses a ready ad, and showAd displays it and records the
 * popup. All counters live in the "damixgg_pref" preferences file.
 */
package com.ads.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.da.config.activity.AppRecommendActivity;
import com.dravinor.launcher.LauncherApplication;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads.AdConfigManager;
import app.ads.RecommendRepository.RecommendItem;
import app.ads2.HttpClient;
import app.net.HttpTasks;
import app.net.NetUtils;
import prefs.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
    /**
     * Set by checkAssetPackage to whether asset "z" contains the package name with its dots
     * removed; it stays true if the asset cannot be read.
     */
    static boolean assetMatches = true;
    /**
     * Every accepted ad, in the order pickAd and loadAds walk it; loadConfig sorts it by priority.
     */
    private ArrayList<BaseAd> ads;
    /**
     * Ads grouped by placement name; when this is empty, the constructor and loadAds treat the
     * config as not yet parsed.
     */
    private HashMap<String, ArrayList<BaseAd>> adsBySlot;
    private boolean mobAdsInitialized;
    /**
     * "0" keeps the config order; "admob", "fb", "admob_fb" and "fb_admob" pick a reordering in
     * loadConfig, and any other value leaves the order unchanged.
     */
    private String priority;
    /**
     * First ad seen for each placement id; later ads with the same id get it as parentAd instead
     * of replacing it.
     */
    private HashMap<String, BaseAd> adsByPid;
    /**
     * Created with no Looper argument in the constructor, so it posts to the thread that first
     * called getInstance; that thread must have a Looper.
     */
    private Handler handler;
    public static boolean showAds = true;
    private static AdManager instance;
    /**
     * Caps read from preferences in the constructor, defaulting to 200 requests, 80 shows and 20
     * clicks.
     */
    protected static int maxRequests;
    protected static int maxShows;
    protected static int maxClicks;
    /**
     * Filled from the first context if it is still null; RecommendRefresher reads it, so it must
     * be set before that task runs.
     */
    public static Application application;
    public static boolean adEnabled;
    private static boolean initialized;
    /**
     * Only a true result is cached; a false result or an exception is checked again on the next
     * call.
     */
    private static boolean playStoreInstalled;


    /**
     * Reached only through getInstance; the context passed on the first call decides which
     * Application and which Handler thread are used.
     */
    private AdManager(Context context) {
        adsBySlot = new HashMap<>();
        adsByPid = new HashMap<>();
        ads = new ArrayList<>();

        priority = "0";
        if (application == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                application = (Application) appContext;
            }
        }

        Context appContext = context.getApplicationContext();
        // The -1 default means no request was ever recorded, which makes the elapsed time below
        // always exceed the limit.
        long lastRequestTime = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getLong("last_req_times", -1L);
        // With no external cache directory (for example, no shared storage), no fetch is started
        // at all.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File cacheData = new File(cacheDir, "da_cache");
            // 缓存不存在或超过12小时则重新请求
            if (!new File(cacheData, "da_mix.json").exists() || System.currentTimeMillis() - lastRequestTime > 43200000L) {
                // The fetch is passed to HttpTasks with no follow-up; the loadConfig call below
                // parses whatever AdConfigManager already has cached.
                HttpTasks.runThen(() -> AdConfigManager.fetchConfig(appContext), null);
            }
        }
        handler = new Handler();
        // 延迟5秒执行 RecommendRefresher
        handler.postDelayed(new RecommendRefresher(), 5000);
        // The map was created a few lines up, so the config is always parsed once here; a
        // JSONException keeps any ads added before the error.
        if (adsBySlot.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        NetUtils.initMonitor(context);
        // DAY_OF_YEAR starts at 1, so a stored 0 can only mean nothing was saved. If day 45 is
        // stored and today is 46, the four daily counters are logged and then cleared.
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int day = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("upload_current_day", 0);

        if (day == 0) {
            PrefsHelper.forContext(context).saveInt(nowDay, "damixgg_pref", "upload_current_day");
        } else if (nowDay != day) {
            HttpClient.logEvent(context, "ad_req_filled_para", "" + context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("daily_req_ad_filled", 0));
            HttpClient.logEvent(context, "ad_req_no_filled_para", "" + context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("daily_req_ad_no_filled", 0));
            HttpClient.logEvent(context, "ad_show_para", "" + context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("daily_show_ad", 0));
            HttpClient.logEvent(context, "ad_click_para", "" + context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("daily_click_ad", 0));
            PrefsHelper prefsHelper = PrefsHelper.forContext(context);
            prefsHelper.updateInt(nowDay, "damixgg_pref", "upload_current_day");
            prefsHelper.remove("damixgg_pref", "daily_click_ad");
            prefsHelper.remove("damixgg_pref", "daily_show_ad");
            prefsHelper.remove("damixgg_pref", "daily_req_ad_no_filled");
            prefsHelper.remove("damixgg_pref", "daily_req_ad_filled");
        }

        SharedPreferences preferences = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        // A stored cap replaces the default; a missing key keeps 200, 80 or 20.
        maxRequests = preferences.contains("ad_req_max") ?
                preferences.getInt("ad_req_max", 200) : 200;
        SharedPreferences sharedPreferences = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        maxShows = sharedPreferences.contains("ad_show_max") ?
                sharedPreferences.getInt("ad_show_max", 80) : 80;
        SharedPreferences preferences2 = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        maxClicks = preferences2.contains("ad_click_max") ?
                preferences2.getInt("ad_click_max", 20) : 20;
        // The result is discarded; the call only fills the static install-source cache.
        isInstalledFromPlayStore(context);
        initialized = true;
    }

    /**
     * Reads the cached config, keeps the first non-empty array among "vo", "ads_v3", "ads_v2" and
     * "ads", turns each entry into an ad, and then reorders the list by priority. If every key is
     * empty it returns before sorting; if the cache is empty it goes straight to sorting.
     */
    private void loadConfig(Context context) throws JSONException {
        String cachedConfig = AdConfigManager.getCachedConfig(context);
        // MobileAds is initialized at most once per instance, and only when AdMobBean.DEBUG is
        // true.
        if (!mobAdsInitialized) {
            if (AdMobBean.DEBUG) {
                MobileAds.initialize(context.getApplicationContext(), new InitListener());
                mobAdsInitialized = true;
            }
        }
        if (!TextUtils.isEmpty(cachedConfig)) {
            JSONObject jsonObject = new JSONObject(cachedConfig);

            // optString gives "" when the key is missing; "" matches neither sort branch, so the
            // config order is kept.
            priority = jsonObject.optString("ad_priority_source");

            String adsConfig = jsonObject.optString("vo");
            if (TextUtils.isEmpty(adsConfig)) {
                adsConfig = jsonObject.optString("ads_v3");
            }
            if (TextUtils.isEmpty(adsConfig)) {
                adsConfig = jsonObject.optString("ads_v2");
            }
            if (TextUtils.isEmpty(adsConfig)) {
                adsConfig = jsonObject.optString("ads");
            }
            if (TextUtils.isEmpty(adsConfig)) {
                return;
            }

            JSONArray jsonArray = new JSONArray(adsConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject adObject = jsonArray.optJSONObject(i);
                if (adObject != null) {

                    String placement = adObject.optString("ad_place");
                    String source = adObject.optString("ad_source");
                    String adType = adObject.optString("ad_type");
                    String pid = adObject.optString("ad_pid");
                    int ad_req_tongyi = adObject.optInt("ad_req_tongyi", 1);
                    String ad_pid_2 = adObject.optString("ad_pid_2");
                    if (TextUtils.equals(source, "admob")) {
                        // Ids for the admob source are stored with underscores turned into
                        // slashes, for example "a_b_c" becomes "a/b/c".
                        pid = pid.replace("_", "/");
                        ad_pid_2 = ad_pid_2.replace("_", "/");
                    }
                    BaseAd ad = null;
                    // For the zmob source, ad_pid holds the number of recommendations to choose
                    // from, so "3" gives recommendLimit 3 and a non-numeric value drops the entry.
                    // This source skips the emptiness checks below and sets adType directly
                    // instead of through setAdType.
                    if (TextUtils.equals(source, "zmob")) {
                        ad = new RecommendAd();
                        ad.placementId = pid;
                        try {
                            ((RecommendAd) ad).recommendLimit = Integer.parseInt(pid);
                        } catch (Exception unused) {
                            ad = null;
                        }
                        if (ad != null) {
                            ad.source = source;
                            ad.placement = placement;
                            ad.adType = adType;
                        }

                    } else if (!TextUtils.isEmpty(source)
                            && !TextUtils.isEmpty(pid)
                            && !TextUtils.isEmpty(placement)
                            && !TextUtils.isEmpty(adType)
                            && !TextUtils.equals(pid, "0")) {

                        // Only admob and fb build an object; any other source leaves ad null, and
                        // the entry is skipped.
                        if (TextUtils.equals(source, "admob")) {
                            ad = new AdMobBean();
                        } else if (TextUtils.equals(source, "fb")) {
                            ad = new FbInterstitialAd();
                        }

                        if (ad != null) {
                            ad.placementId = pid;
                            // The secondary id is used only when it is present and not "0".
                            if (!TextUtils.isEmpty(ad_pid_2) && !TextUtils.equals(ad_pid_2, "0")) {
                                ad.requestId = ad_pid_2;
                            }
                            ad.source = source;
                            ad.placement = placement;
                            ad.setAdType(adType);
                        }
                    }
                    // Banner and native_banner ads are never added to any list.
                    if (!(ad == null
                            || TextUtils.equals("banner", ad.adType)
                            || TextUtils.equals("native_banner", ad.adType))) {

                        String packageName = context.getPackageName();
                        // Drops fb ads only when the app's package is one of these names; every
                        // other package keeps them, and non-fb ads are always kept.
                        if (!TextUtils.equals(packageName, "launcher.super.p.launcher")
                                && !TextUtils.equals(packageName, "com.s9launcher.galaxy.launcher")
                                && !TextUtils.equals(packageName, "com.s10launcher.galaxy.launcher")
                                && !TextUtils.equals(packageName, "com.model.x.launcher")
                                && !TextUtils.equals(packageName, "com.model.s10.launcher")
                                && !TextUtils.equals(packageName, "com.model.creative.launcher")
                                || !TextUtils.equals("fb", ad.source)) {

                            boolean isEnabled = false;
                            // App-open ads are kept only when this process's name equals the
                            // package name. A missing ActivityManager counts as a match, no
                            // matching pid leaves processName null and drops the ad, and an
                            // exception keeps the ad.
                            if (!TextUtils.equals("app_open", ad.adType)) {
                                isEnabled = true;
                            } else {
                                // 开屏广告只在主进程中加载
                                try {
                                    int pid2 = Process.myPid();
                                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                                    String processName = null;
                                    if (activityManager == null) {
                                        processName = context.getPackageName();
                                    } else {
                                        List runningAppProcesses = activityManager.getRunningAppProcesses();
                                        if (runningAppProcesses != null) {
                                            Iterator it = runningAppProcesses.iterator();
                                            while (true) {
                                                boolean childEnabled = it.hasNext();
                                                if (!childEnabled) {
                                                    break;
                                                }
                                                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                                                if (runningAppProcessInfo.pid == pid2) {
                                                    processName = runningAppProcessInfo.processName;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (TextUtils.equals(processName, context.getPackageName())) {
                                        isEnabled = true;
                                    }
                                } catch (Exception unused) {
                                    isEnabled = true;
                                }
                            }

                            // Ads that share an id all stay in ads and in their slot list; only
                            // the first one is kept in adsByPid.
                            if (isEnabled) {
                                ads.add(ad);
                                BaseAd oldAd = this.adsByPid.get(ad.placementId);
                                if (oldAd != null) {
                                    ad.parentAd = oldAd;
                                } else {
                                    this.adsByPid.put(ad.placementId, ad);
                                }

                                ArrayList<BaseAd> list = this.adsBySlot.get(placement);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    this.adsBySlot.put(placement, list);
                                }

                                list.add(ad);
                            }
                        }
                    }
                }
            }
        }

        // Sorting is skipped for zero or one ad, or when priority is "0".
        if (ads.size() <= 1 || TextUtils.equals(priority, "0")) {
            return;
        }

        if (TextUtils.equals(priority, "admob") || TextUtils.equals(priority, "fb")) {
            // Returns 0 for two ads of the same source and -1 when the first ad is from the
            // priority source; Collections.sort is stable, so ads of the same source keep their
            // config order.
            Collections.sort(ads, new Comparator() {
                @Override
                public final int compare(Object o, Object o2) {
                    BaseAd bb1 = (BaseAd) o;
                    BaseAd bb2 = (BaseAd) o2;
                    if (TextUtils.equals(bb1.source, bb2.source)) {
                        return 0;
                    }
                    if (TextUtils.equals(bb1.source, priority)) {
                        return -1;
                    }
                    return 1;
                }
            });
        } else if (TextUtils.equals(priority, "admob_fb") || TextUtils.equals(priority, "fb_admob")) {
            // Interleaves the two sources. With admob [A1,A2,A3], fb [F1] and "admob_fb", the
            // result is A1,F1,A2,A3, followed by ads from all other sources.
            boolean isAdmobFirst = TextUtils.equals(priority, "admob_fb");
            List<BaseAd> admobList = new ArrayList<>();
            List<BaseAd> fbList = new ArrayList<>();
            List<BaseAd> others = new ArrayList<>();

            for (int i = 0; i < ads.size(); i++) {
                BaseAd ad = ads.get(i);
                if (TextUtils.equals("fb", ad.source)) {
                    fbList.add(ad);
                } else if (TextUtils.equals("admob", ad.source)) {
                    admobList.add(ad);
                } else {
                    others.add(ad);
                }
            }

            ads.clear();

            // 两种来源交替排列
            for (int i = 0; i < Math.max(admobList.size(), fbList.size()); i++) {
                if (isAdmobFirst) {
                    if (i < admobList.size()) {
                        ads.add(admobList.get(i));
                    }
                    if (i < fbList.size()) {
                        ads.add(fbList.get(i));
                    }
                } else {
                    if (i < fbList.size()) {
                        ads.add(fbList.get(i));
                    }
                    if (i < admobList.size()) {
                        ads.add(admobList.get(i));
                    }
                }
            }
            ads.addAll(others);
        }
    }

    /**
     * Returns the first loaded interstitial from admob or fb found while walking ads. A loaded
     * zmob ad is remembered, and a later one replaces it. Every other ad gets a load task posted
     * at 2, 4, 6 seconds and so on. Returns null when the list is empty or AdConfigManager does
     * not allow a popup.
     */
    public final BaseAd pickAd(Context context) {
        if (ads.size() <= 0 || !AdConfigManager.shouldShowPopup(context)) {
            return null;
        }
        int delayMs = 1;
        BaseAd bAd = null;
        for (BaseAd ad : this.ads) {
            // A loaded zmob ad continues without advancing delayMs, so the next scheduled task
            // keeps the same delay slot.
            if (TextUtils.equals(ad.source, "zmob")) {
                if (ad.isLoaded()) {
                    bAd = ad;
                    continue;
                } else if (this.handler != null) {
                    this.handler.postDelayed(new DelayedLoadTask(ad, context), delayMs * 2000);
                }
            } else if ((TextUtils.equals(ad.source, "admob") || TextUtils.equals(ad.source, "fb"))
                    && TextUtils.equals(ad.adType, "interstitial") && ad.isLoaded()) {
                return ad;
            } else if (this.handler != null) {
                // Admob or fb ads that are not loaded interstitials, including loaded
                // non-interstitials, get their load call scheduled.
                this.handler.postDelayed(new DelayedShowTask(ad, context), delayMs * 2000);
            }
            delayMs++;
        }
        if (bAd != null) {
            // The recommendation is returned with a chance of 1 in randomFactor; the default of 20
            // gives 5%, and a factor of 0 or less never returns it.
            int randomFactor = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("ad_ourapp_showout_ramdon_factor", 20);
            if (randomFactor > 0 && new Random().nextInt(randomFactor) == 0) {
                return bAd;
            }
        }
        return null;
    }

    /**
     * Shows the given ad, or the one pickAd returns when ad is null. It returns the ad only if
     * something was shown, and only then is the popup recorded.
     */
    public final BaseAd showAd(BaseAd ad, Activity activity, ViewGroup viewGroup) {
        if (ad == null) {
            ad = pickAd(activity);
        }

        Objects.toString(ad);
        boolean shown = false;

        if (ad != null) {

            String source = ad.source;
            switch (source) {
                case "fb":
                    if (TextUtils.equals("interstitial", ad.adType)) {
                        Object ins = ad.getAd();
                        // The fb ad is shown only when getAd returns a Facebook InterstitialAd;
                        // anything else leaves shown false.
                        if (ins instanceof com.facebook.ads.InterstitialAd) {
                            ((com.facebook.ads.InterstitialAd) ins).show();
                            shown = true;
                        }
                    }
                    break;
                case "admob":
                    if ("interstitial".equals(ad.adType)) {
                        InterstitialAd interstitialAd = (InterstitialAd) ad.getAd();
                        if (interstitialAd != null) {
                            interstitialAd.show(activity);
                            shown = true;
                        }
                    }
                    break;
                case "zmob":
                    // 处理推荐广告
                    RecommendAd recommendAd = (RecommendAd) ad;
                    // Returns null early, without recording a popup, when there is no container,
                    // no item, or no positive limit.
                    if (viewGroup == null || recommendAd.recommendItems.size() <= 0 || recommendAd.recommendLimit <= 0) {
                        return null;
                    }

                    // Picks from the first min(limit, size) items; with a limit of 3 and 10 items,
                    // the index is 0, 1 or 2.
                    int i = new Random().nextInt(Math.min(recommendAd.recommendLimit, recommendAd.recommendItems.size()));
                    RecommendItem recommendItem = i < recommendAd.recommendItems.size() ?
                            recommendAd.recommendItems.get(i) : recommendAd.recommendItems.get(0);

                    int mode = AppRecommendActivity.mode;
                    Intent intent = new Intent(activity, AppRecommendActivity.class);
                    // NEW_TASK is set on the intent before it is started from the given activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_data", recommendItem);
                    activity.startActivity(intent);
                    shown = true;
                    break;
                default:
                    break;
            }
        }
        if (shown) {
            AdConfigManager.recordPopupShown(activity);
            return ad;
        }
        return null;
    }

    /**
     * Adds 1 to the int stored under key in "damixgg_pref", treating a missing key as 0; a null
     * application does nothing.
     */
    public static void incrementCounter(Application application, String key) {
        if (application == null) {
            return;
        }
        SharedPreferences preferences = application.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);

        int count = preferences.getInt(key, 0);

        PrefsHelper.forContext(application).saveInt(count + 1, "damixgg_pref", key);
    }

    /**
     * Compares the installer package name with the Play Store's package name; any exception leaves
     * the cached value as it was.
     */
    static boolean isInstalledFromPlayStore(Context context) {
        if (!playStoreInstalled) {
            try {
                PackageManager packageManager = context.getPackageManager();
                String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
                playStoreInstalled = TextUtils.equals(installerPackageName, "com.android.vending");
            } catch (Exception unused) {
            }
        }
        return playStoreInstalled;
    }

    /**
     * Joins the lines of asset "z" without separators and checks them for the package name with
     * its dots removed, so "com.a.b" is matched as "comab". Any read error is ignored, and the
     * previous value is kept.
     */
    public static void checkAssetPackage(LauncherApplication launcherApplication) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = launcherApplication.getAssets().open("z");
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
            // 资源文件中需包含去掉点号的包名
            assetMatches = new String(stringBuffer).contains(launcherApplication.getPackageName().replace(".", ""));
        } catch (Exception unused) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception unused) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception unused) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Returns 0 for a null context or a key that was never stored.
     */
    public static int getCounter(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Creates the instance on the first call; later calls ignore their context.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Parses the config if no slot is filled yet, then posts a LoadRunnable for each unloaded ad
     * at 0, 2, 4 seconds and so on; loaded ads do not use up a delay slot.
     */
    public final void loadAds(Context context) {
        if (adsBySlot.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (ads.size() > 0) {
            int delayIndex = 0;
            for (BaseAd ad : this.ads) {
                if (!ad.isLoaded()) {
                    this.handler.postDelayed(new LoadRunnable(ad, context), delayIndex * 2000);
                    delayIndex++;
                }
            }
        }
    }
}
