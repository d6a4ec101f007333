/*
 * Static launcher helpers for parsing component lists, opening a store page with fallbacks,
 * deciding premium and ad-free status from preferences and a companion package, recording version
 * data, binding preset shortcuts, building launch intents, showing a sponsored dialog and running
 * a call-counted package-name check. Several results are cached in unsynchronized static fields
 * (TEST_PRIME, sVersionCode, sVersionName, S_COUNT, abxFlag) that persist for the life of the
 * process. The shortcut binders write each item to the database before binding it to the UI and
 * then set the same preference flag. Ad and premium checks chain: showPremiumDialog calls
 * isRemoveAd, which calls isPrimeUser.
 */
package com.dravinor.launcher.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ads.config.AdListener2;
import app.ads.AdConfigManager;

import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherProvider;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.Workspace;
import com.ads.config.AdManager;
import com.ads.config.BaseAd;

import callbacks.MultiTaskRunnable;

import java.net.URISyntaxException;
import java.util.ArrayList;

import prefs.PrefsHelper;

import app.wallpaper4.ToastUtils;

public final class AppUtil {

    /**
     * Cleared the first time S_COUNT passes 2, so the package check in notifyLauncherAndFinish
     * runs at most once per process.
     */
    public static boolean abxFlag = true;
    static int S_COUNT;
    /**
     * Tri-state cache: -1 means not yet checked, 0 means no and 1 means yes; only isPrimeTest
     * writes it.
     */
    private static int TEST_PRIME = -1;
    /**
     * Starts at 36, which is positive, so setCurrentVersion skips its package lookup and stores
     * this value unless something sets it to zero or below first.
     */
    private static int sVersionCode = 36;
    /**
     * "unknown" marks an unresolved name; getVersionName keeps retrying the lookup while this
     * value is held.
     */
    private static String sVersionName = "unknown";

    public static final String[] PARALLEL_SPACE_PKGS = new String[]{
            "com.lbe.parallel.intl",
            "com.parallel.space.pro",
            "com.parallel.space.lite",
            "com.ludashi.dualspace",
            "com.ludashi.superboost",
            "com.excelliance.multiaccounts.b32",
            "com.excelliance.multiaccounts"
    };

    /**
     * Splits on ';' and skips empty pieces: "a/.A;;b/.B" yields the pieces "a/.A", "" and "b/.B",
     * and two component names. A piece without '/' makes unflattenFromString return null, which is
     * still added; a null argument throws.
     */
    public static java.util.ArrayList getComponentNameList(String names) {
        java.util.ArrayList list = new java.util.ArrayList();
        if (!names.equals("")) {
            java.lang.String[] spilts = names.split(";");
            for (int i = 0; i < spilts.length; i++) {
                if (!spilts[i].equals("") && !spilts[i].equals(";")) {
                    list.add(ComponentName.unflattenFromString(spilts[i]));
                }
            }
        }
        return list;
    }

    /**
     * Tries the market URI, limited to the Play Store package unless IS_3D_CN, then the web URL
     * with no package; each attempt is retried once with FLAG_ACTIVITY_NEW_TASK, and a toast is
     * shown only if all four starts fail.
     */
    public static void gotoGooglePlay(Context context, String pkgName) {
        boolean successed = false;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + pkgName));
        if (!Utilities.IS_3D_CN) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
            successed = true;
        } catch (Exception e) {
            try {
                // The retry catches only ActivityNotFoundException, so any other exception type
                // thrown here escapes the method.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                successed = true;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        if (!successed) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            // Clearing the package lets any app that handles web links open the store URL.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
                successed = true;
            } catch (Exception e) {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    successed = true;
                } catch (ActivityNotFoundException ignored) {
                }
            }
            if (!successed) {
                ToastUtils.makeText(context, 0, context.getString(R.string.application_not_found)).show();
            }
        }
    }

    /**
     * Every build other than the four listed flavours counts as prime; for those flavours the
     * purchase or subscription preference decides first, then the companion-package check.
     */
    public static boolean isPrimeUser(Context context) {
        if (!Utilities.IS_ANIME_LAUNCHER && !Utilities.IS_GALAXY_A && !Utilities.IS_GALAXY_NOTE && !Utilities.IS_4D_LAUNCHER) {
            return true;
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_purchased", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_subscribed", false)) {
            return true;
        }
        // A non-negative TEST_PRIME is a cached answer, so the package manager is queried at most
        // once per process.
        boolean test = TEST_PRIME >= 0 ? TEST_PRIME > 0 : isPrimeTest(context);
        if (test) {
            return true;
        }
        return false;
    }

    /**
     * Whether the prime test package is installed and signed with the same certificate as this app;
     * the result is cached in TEST_PRIME.
     */
    private static boolean isPrimeTest(Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is absent, which the catch turns into
            // a cached 0.
            pm.getPackageInfo("launcher.prime.test", PackageManager.GET_ACTIVITIES);
            if (pm.checkSignatures(context.getPackageName(), "launcher.prime.test") == PackageManager.SIGNATURE_MATCH) {
                TEST_PRIME = 1;
                return true;
            }
            TEST_PRIME = 0;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            TEST_PRIME = 0;
        }
        return false;
    }

    /**
     * <pre>
     *     Records the version code and the current time.
     *     1. key : "key_primary_version".
     *     2. pref name : PrefsHelper.getKeyPrefix(context).
     * </pre>
     */
    public static void setCurrentVersion(Context context) {
        if (sVersionCode <= 0) {
            try {
                // The retrieved version code is kept in the static field, so this lookup runs at
                // most once.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    sVersionCode = info.versionCode;
                }
            } catch (Throwable t) {
            }
        }

        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        prefsHelper.putInt(sVersionCode, PrefsHelper.getKeyPrefix(context), "key_primary_version");
        // The key prefix serves as both preference name and key; the int and the long are written
        // before removeKey is called with that same prefix.
        prefsHelper.putLong(PrefsHelper.getKeyPrefix(context), System.currentTimeMillis());

        prefsHelper.removeKey(PrefsHelper.getKeyPrefix(context));
    }

    /**
     * Does nothing for a null launcher; otherwise it stores each loaded item at its own screen and
     * cell, binds the whole list in one call, then sets key_already_bind_shortcut.
     */
    public static void bindCommonShortcut(Launcher launcher) {
        if (launcher != null) {
            ArrayList<ItemInfo> shortcutList = LauncherProvider.loadCommonShortcut(launcher);
            for (int i = 0; i < shortcutList.size(); i++) {
                // Both binders pass the same container value, -100, for every item.
                launcher.getModelWriter().addItemToDatabase(shortcutList.get(i), -100, shortcutList.get(i).screenId,
                        shortcutList.get(i).cellX, shortcutList.get(i).cellY);
            }
            launcher.bindItems(shortcutList, false);
            PrefsHelper.getInstance(launcher).putBoolean(PrefsHelper.getKeyPrefix(launcher), "key_already_bind_shortcut", true);
            launcher.showHoldBackgroundCling();
        }
    }

    /**
     * Unlike bindCommonShortcut, binding is deferred 2000 ms through MultiTaskRunnable task 1
     * while the workspace has no children; with a null workspace the items are stored but never
     * bound, though the flag is still set.
     */
    public static void bindFavoriteShortcut(Launcher launcher) {
        if (launcher != null) {
            ArrayList<ItemInfo> shortcutList = LauncherProvider.loadFavoritedShortcut(launcher);
            for (int i = 0; i < shortcutList.size(); i++) {
                launcher.getModelWriter().addItemToDatabase(shortcutList.get(i), -100, shortcutList.get(i).screenId,
                        shortcutList.get(i).cellX, shortcutList.get(i).cellY);
            }
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                if (workspace.getChildCount() == 0) {
                    workspace.postDelayed(new MultiTaskRunnable(1, launcher, shortcutList), 2000L);
                } else {
                    launcher.bindItems(shortcutList, false);
                }
            }
            PrefsHelper.getInstance(launcher).putBoolean(PrefsHelper.getKeyPrefix(launcher), "key_already_bind_shortcut", true);
            launcher.showHoldBackgroundCling();
        }
    }

    /**
     * Get default calender intent.
     *
     * @param pm package manager
     */
    public static Intent getCalenderIntent(PackageManager pm) {
        // A null result is possible only when activity info was found but came back null; when no
        // component resolves, the generic calendar intent is used instead.
        Intent result = null;
        boolean foundCalendar = false;
        final ComponentName[] calendarComponentNames = new ComponentName[]{
                new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"),
        };

        // Find calendar component name.
        for (int i = 0; i < calendarComponentNames.length; i++) {
            try {
                ActivityInfo activityInfo;
                try {
                    activityInfo = pm.getActivityInfo(calendarComponentNames[i], 0);
                } catch (PackageManager.NameNotFoundException e) {
                    String packageName = calendarComponentNames[i].getPackageName();
                    // One name goes in, so prefixes[0] holds its canonical form; a second
                    // NameNotFoundException falls to the outer catch.
                    String[] prefixes = pm.currentToCanonicalPackageNames(new String[]{packageName});
                    String className = calendarComponentNames[i].getClassName();
                    ComponentName proxyName = new ComponentName(prefixes[0], className);
                    activityInfo = pm.getActivityInfo(proxyName, 0);
                }
                // Set as soon as a lookup returns without throwing, which suppresses the
                // ACTION_MAIN fallback below.
                foundCalendar = true;
                if (activityInfo != null) {
                    result = getIntent(activityInfo.packageName, activityInfo.name);
                }
                // Stops at the first component that resolves; with the single entry above, the
                // loop body runs once.
                break;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (foundCalendar == false) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
            result = intent;
        }
        return result;
    }

    /**
     * Get intent by component name.
     *
     * @param pn package name
     * @param an activity name
     */
    public static Intent getIntent(String pn, String an) {
        // Builds an explicit launcher-style intent; for example, ("com.android.calendar",
        // "com.android.calendar.AllInOneActivity") targets exactly that activity in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(new ComponentName(pn, an));
        return intent;
    }

    public static Intent getIntentURI(String str, String authority) {
        if (str == null) {
            return null;
        }
        Intent it = null;
        try {
            it = Intent.parseUri(str + "://" + authority + "/", 0);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return it;
    }

    public static String getVersionName(Context context) {
        // Any real name is cached; a failed lookup leaves "unknown", so the next call tries again.
        if (sVersionName != null && !sVersionName.equals("unknown")) {
            return sVersionName;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                sVersionName = info.versionName;
            }
        } catch (Throwable t) {

        }
        // PackageInfo.versionName may be null, and normalizing it to "unknown" keeps the caching
        // rule above consistent.
        if (sVersionName == null) {
            sVersionName = "unknown";
        }
        return sVersionName;
    }

    /**
     * Ads are removed for prime users and for users who bought ad removal.
     */
    public static boolean isRemoveAd(Context context) {
        if (isPrimeUser(context) == true) {
            return true;
        }
        // Checked only after the prime test, so prime users never reach this preference read.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)) {
            return true;
        }
        return false;
    }

    /**
     * Show premium dialog unless in landscape or ads are removed; returns whether it is shown.
     */
    public static boolean showPremiumDialog(Activity activity, ViewGroup pf) {
        // Landscape never shows anything; the ad-free check runs only in other orientations.
        boolean showAd = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (showAd) {
            showAd = !AppUtil.isRemoveAd(activity);
        }
        if (showAd) {
            // When no ad is picked the method returns false without showing anything.
            final BaseAd bean = AdManager.getInstance(activity).pickAd(activity);
            if (bean != null) {
                if (activity instanceof Launcher) {
                    // For a Launcher, the loading layout is shown at once and the ad 1000 ms later
                    // on the decor view; the layout is removed when the ad closes or when showAd
                    // returns null.
                    Runnable showTask = new Runnable() {
                        @Override
                        public void run() {
                            BaseAd baseAd = AdManager.getInstance(activity).showAd(bean, activity, ((Launcher) activity).getDragLayer());
                            // Runs whether or not showAd returned an ad, so a failed show is still
                            // recorded as shown.
                            AdConfigManager.recordPopupShown(activity);
                            if (baseAd != null) {
                                baseAd.setListener(new AdListener2() {

                                    @Override
                                    public void onAdClick() {

                                    }

                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        ((Launcher) activity).removeChayeLoadingLayout();
                                    }

                                });
                            } else {
                                ((Launcher) activity).removeChayeLoadingLayout();
                                Toast.makeText(activity, "Can't not get sponsored content", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    activity.getWindow().getDecorView().postDelayed(showTask, 1000L);
                    ((Launcher) activity).showChayeLoadingLayout();
                } else {
                    // On this path the popup is recorded before showAd is called, with the
                    // caller's ViewGroup as container.
                    AdConfigManager.recordPopupShown(activity);
                    AdManager.getInstance(activity).showAd(bean, activity, pf);
                }
                // True means an ad was picked; on the Launcher path the actual show happens later
                // and can still fail.
                return true;
            }
        }
        return false;
    }

    public static void notifyLauncherAndFinish(Activity activity) {
        // Counts every call; S_COUNT values up to 2 return at once, and the check below runs on
        // the third call only.
        S_COUNT++;
        if (S_COUNT > 2) {
            if (abxFlag) {
                // The package name loses its dots and is reversed, and the first five characters
                // are dropped when it is longer than five; for example "a.b.c" becomes "cba",
                // which is kept whole.
                String ops = activity.getPackageName().replace(".", "");
                StringBuffer sb = new StringBuffer(ops);
                String ioops = sb.reverse().toString();
                if (ioops.length() > 5) {
                    ioops = ioops.substring(5);
                }
                // The check acts only when none of the four fixed prefixes match.
                if (!ioops.startsWith("ualeminamoc") && !ioops.startsWith("ualetonyxalagrewen")
                        && !ioops.startsWith("ehcnuald4wenrehcnual") && !ioops.startsWith("ualayxalagrewen")) {
                    final Intent clearIntent = new Intent("com.dravinor.launcher.broadcast.action_b_launcher");
                    // setPackage limits delivery of the broadcast to receivers in that one
                    // package.
                    clearIntent.setPackage("com.dravinor.launcher");
                    activity.sendBroadcast(clearIntent);
                    if (!(activity instanceof Launcher)) {
                        // A Launcher is never finished here; any other activity is.
                        activity.finish();
                    }
                }
            }
            // Cleared whether or not the check matched, so later calls only increment S_COUNT.
            abxFlag = false;
        }

    }


}
