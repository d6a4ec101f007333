/*
 * Runs one of several deferred start-up jobs chosen by an integer type, casting the shared target
 * to the class that job expects. Types 0 and 1 hand the target to a prime tips view or an icon
 * cache; every other type treats the target as the application and does process-wide
 * initialisation. That path starts analytics, seeds first-run preferences and finds which process
 * it runs in. Only in the package's own process, or when the name can't be found, does it do
 * one-time set-up, schedule a periodic job and point the wallpaper and theme storage statics at
 * the external files directory.
 */
package com.dravinor.launcher;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dravinor.launcher.alive.AliveJobService;
import com.dravinor.launcher.folder.FolderIcon;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.theme.ThemeColor;
import com.dravinor.launcher.util.ActivityThreadHCallbackProxy;
import com.dravinor.launcher.util.AppUtil;
import com.ads.config.ConfigManager;
import com.facebook.ads.AudienceNetworkAds;
import com.welrovan.live2dndk.utils.AdvertisingIdUtil;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.diy.RenmeRiaFiles;
import app.iconshape.IconShapeUtils;
import app.wallpaper4.WallpaperStorage;
import display.ScreenMetrics;
import prefs.PrefsHelper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public final class AppInitRunnable implements Runnable {
    /**
     * Selects the branch in run(). Every value other than 0 and 1 takes the application init path,
     * so the target's class must match the chosen type or the cast throws ClassCastException.
     */
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                    // Type 0 expects a PrimeTipsStep; any exception from enabling the prime tips
                    // view is swallowed, so a missing view never breaks the posting thread.
                    PrimeTipsStep step = (PrimeTipsStep) target;
                    step.getClass();
                    try {
                        step.launcher.mPrimeTipsView.setClickable(true);
                    } catch (Exception localException) {
                    }
                    return;
                }

            case 1:
                {
                    // Type 1 passes the IconCache to its static posted-update hook.
                    IconCache iconCache = (IconCache) target;
                    IconCache.runPostedUpdate(iconCache);
                }
                return;
            default: {
                // Any type other than 0 and 1 lands here, so the target must be the
                // LauncherApplication.
                LauncherApplication context = (LauncherApplication) target;
                if (LauncherApplication.DISABLE_ALL_APPS) {
                }
                context.getClass();
                // Pre-initialisation always comes first. Full init follows only when
                // getIsFirstRunWelcome returns false; otherwise the SDK stays pre-initialised and
                // drawer and desktop defaults are written instead.
                UMConfigure.preInit(context,"5fbb51881e29ca3d7be0eadd", "googleplay");
                if(!SettingData.getIsFirstRunWelcome(context)){
                    UMConfigure.init(LauncherApplication.mInstance,1,null);
                }else{
                    // Both batches go to the prefs file named by getPrefsName: the first ends in
                    // commit(PIF), the second in apply(PIF).
                    String PIF = PrefsHelper.getPrefsName(context);
                    PrefsHelper sharedPref = PrefsHelper.getInstance(context);
                    sharedPref.putString(PIF, "ui_drawer_search_category_position", context.getResources().getString(R.string.ass_tag_0));
                    sharedPref.putBoolean(PIF, "pref_desktop_enable_side_bar", true);
                    sharedPref.commit(PIF);
                    sharedPref.putString(PIF, "pref_drawer_bg_color_style", "Dark");
                    sharedPref.putBoolean(PIF, "pref_enable_recent_apps_section", true);
                    sharedPref.apply(PIF);
                    SettingsProvider.getPrefDrawerPortraitRow(context);
                    SettingsProvider.getPrefDrawerPortraitCol(context);
                }
                // Encryption and manual page collection are set on both the first-run and the
                // normal path.
                UMConfigure.setEncryptEnabled(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

                // The process name is found by matching this pid against the running processes; if
                // the list is null or has no match, currentProcName stays null.
                int pid = android.os.Process.myPid();
                String currentProcName = null;
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                        if (appProcess.pid == pid) {
                            currentProcName = appProcess.processName;
                            break;
                        }
                    }
                }
                // A known process name other than the package name marks a secondary process. On
                // Android P and later it gets its own WebView data directory suffix, which WebView
                // needs when several processes of one app use it, and it skips all the set-up
                // below.
                if (!Objects.equals(context.getPackageName(), currentProcName) && currentProcName != null) {
                    if (Utilities.ATLEAST_P)
                        WebView.setDataDirectorySuffix(currentProcName);
                } else {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LauncherApplication.mInstance);
                    int primaryVersion = sp.getInt("key_primary_version", -1);
                    // A stored primary version from 1 to 36 skips this block, and any other value
                    // runs it. For example 20 skips it, while -1 (the default when the key is
                    // absent), 0 or 37 run it.
                    if (!(primaryVersion <= 36 && primaryVersion > 0)) {
                        context.getSharedPreferences("launcher.pref.launcher.prefs",
                                Context.MODE_PRIVATE).edit().putBoolean("EMPTY_DESKTOP_DATABASE_CREATED", true).commit();
                        final Context localContext = LauncherApplication.mInstance;

                        final int aliveJobId = AliveJobService.JOB_ID;
                        JobScheduler jobScheduler = (JobScheduler) localContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        if (jobScheduler != null) {
                            // Any pending job with id 1010 is cancelled before a fresh one is
                            // built, so only one copy stays registered.
                            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                            for (JobInfo info : jobs) {
                                if (info.getId() == 1010) {
                                    jobScheduler.cancel(1010);
                                    break;
                                }
                            }
                            JobInfo.Builder builder = new JobInfo.Builder(1010,
                                    new ComponentName(localContext, AliveJobService.class));
                            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                            builder.setPersisted(true);
                            builder.setRequiresCharging(false);
                            // The period is 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours. The job
                            // persists across reboots and needs any network but not charging.
                            builder.setPeriodic(2 * 60 * 60 * 1000);
                            JobInfo jobInfo = builder.build();
                            // A failure to schedule is swallowed, so start-up continues without
                            // the job.
                            try {
                                jobScheduler.schedule(jobInfo);
                            } catch (Exception e) {
                            }
                        }
                        PreferenceManager.getDefaultSharedPreferences(LauncherApplication.mInstance).edit().putBoolean("pref_allowRotation", false).commit();
                        PrefsHelper sharedPref = PrefsHelper.getInstance(LauncherApplication.mInstance);
                        // Stores a time 118 * 60000 = 7,080,000 ms, i.e. 118 minutes, before now.
                        sharedPref.putLong("launcher_extra_pre_name", "show_popup_ad_times", System.currentTimeMillis() - 118 * 60000);
                        // nextInt(100) yields 0 to 99, so 10 of the 100 values give true and
                        // prime_random_free is set on about one run in ten.
                        PreferenceManager.getDefaultSharedPreferences(LauncherApplication.mInstance).edit().putBoolean("prime_random_free", new Random().nextInt(100) < 10).commit();
                    }
                    if (Objects.equals(context.getPackageName(), currentProcName) || currentProcName == null) {
                        AudienceNetworkAds.initialize(context);
                    }

                    // The ActivityThread handler hook is attempted only below Android Oreo.
                    if (!Utilities.ATLEAST_OREO) ActivityThreadHCallbackProxy.tryHookActityThreadH();

                    String rootDir = RenmeRiaFiles.ROOT_DIR;
                    File externalFiles = context.getExternalFilesDir(null);
                    // Without an external files directory, the RenmeRiaFiles, IconShapeUtils and
                    // WallpaperStorage statics keep whatever values they already held;
                    // ScreenMetrics.init still runs.
                    if (externalFiles != null) {

                        // Every path below is built from ROOT_DIR, so it must be reassigned first.
                        // It ends in a slash, so the plain names join to it directly.
                        RenmeRiaFiles.ROOT_DIR = externalFiles.getPath() + "/" + ".ThemePlay/wallpaper/renmeRia/";

                        RenmeRiaFiles.configPath = RenmeRiaFiles.ROOT_DIR + "renmeria_cfg_new";
                        RenmeRiaFiles.stickerConfigPath = RenmeRiaFiles.ROOT_DIR + "sticker_cfg";
                        RenmeRiaFiles.dynamicPicDir = RenmeRiaFiles.ROOT_DIR + "launcher_dynamic_pic";


                        RenmeRiaFiles.diyJsonDir = RenmeRiaFiles.ROOT_DIR + "diyJson";
                        RenmeRiaFiles.originalDir = RenmeRiaFiles.ROOT_DIR + "diyOriginal";
                        RenmeRiaFiles.wallpaperDir = RenmeRiaFiles.ROOT_DIR + "renmeRia";
                        RenmeRiaFiles.staticWallpaperDir = RenmeRiaFiles.ROOT_DIR + "renmeRiaStatic";
                        RenmeRiaFiles.liveStickerZipDir = RenmeRiaFiles.ROOT_DIR + "/" + "diyLiveStickerZip/";
                        RenmeRiaFiles.liveStickerUnzipDir = RenmeRiaFiles.ROOT_DIR + "/" + "diyLiveStickerUnZip/";
                        RenmeRiaFiles.cropDir = RenmeRiaFiles.ROOT_DIR + "diyCrop";
                        RenmeRiaFiles.stickerDir = RenmeRiaFiles.ROOT_DIR + "diySticker";
                        // The store's folders, as KKStoreTabHostActivity sets them, so the overview's
                        // theme and wallpaper screens (opened without the host) find them too.
                        IconShapeUtils.cachePath = externalFiles.getPath() + "/.ThemePlay/";
                        WallpaperStorage.wallpaperDir = externalFiles.getPath() + "/wallpaper/";

                    }
                    // The screen size the store's host measures, for the same screens.
                    ScreenMetrics.init(context);
                }

                // From here on the code runs in every process, secondary ones included.
                AdvertisingIdUtil.getAdvertisingId(context.getApplicationContext());

                // Copies AppUtil's prime-user result into the store tab host's static flag.
                KKStoreTabHostActivity.sIsPrimeUser = AppUtil.isPrimeUser(context);

                // ConfigManager, FolderIcon statics and theme colours are set up last, after the
                // storage paths above in the main process.
                ConfigManager.init(context);
                context.getApplicationContext();
                FolderIcon.initStatic();
                ThemeColor.initColor(context);
                break;
            }
        }
    }

    /**
     * Arguments come target first, then type: the reverse of the field order.
     */
    public AppInitRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
