/*
 * Records prime purchase and subscription state in the default SharedPreferences and decides when
 * to show a rate-the-app dialog. The two setters raise in-memory prime flags held by other
 * classes, send a one-time in-package broadcast and commit the preference. The two counter-based
 * dialog methods share the static sCount, which is persisted under show_prime_rate_click, so calls
 * to either one advance the same every-fifth-call cycle; the popup path uses a stored timestamp
 * instead. Pressing rate stamps a static time that checkHasRate later inspects, and when enough
 * time has passed it clears show_prime_rate_flag and creates a marker file that every dialog path
 * checks.
 */
package com.dravinor.launcher.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.iconshape.PreferenceStyleable;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.prime.PrimeActivity;
import com.dravinor.launcher.setting.fragment.AboutPreFragment;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.util.FileUtil;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.evmeria.store.wallpaper3dStoreMain;

import java.io.File;
import java.io.IOException;

import prefs.PrefsHelper;

import app.wallpaper4.ToastUtils;

public final class PrimeController {
    /**
     * In-memory copy of the stored click count; zero means it is reloaded from PrefsHelper on the
     * next dialog call.
     */
    private static int sCount;
    /**
     * Time rate was pressed on the popup dialog, or -1 when no press is pending; checkHasRate
     * reads and resets it.
     */
    public static long sRateNoAdPressedTimes = -1;
    public static long sRatePressedTimes = -1;

    public static void setPruchased(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        KKStoreTabHostActivity.isPrime |= true;
        wallpaper3dStoreMain.onUserGotPrime();
        // The stored flag is read before it is written, so the broadcast goes out on the first
        // purchase only, not on repeats.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_purchased", false)) {
            Intent promoted = new Intent("com.dravinor.launcher.user_got_prime_ACTION");
            promoted.setPackage("com.dravinor.launcher");
            context.sendBroadcast(promoted);
        }
        PreferenceStyleable.isPrime = true;
        // commit writes synchronously, so the flag is on disk before the method returns.
        prefs.edit().putBoolean("is_purchased", true).commit();
    }
    public static void setSubscribed(Context context, boolean subscribed) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        // The OR-assignment means false never clears this flag once it is set; the preference, by
        // contrast, is written with whatever value is passed, false included.
        KKStoreTabHostActivity.isPrime |= subscribed;
        if (subscribed) {
            wallpaper3dStoreMain.onUserGotPrime();
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "is_subscribed", false)) {
                Intent intent = new Intent("com.dravinor.launcher.user_got_prime_ACTION");
                intent.setPackage("com.dravinor.launcher");
                context.sendBroadcast(intent);
            }
            PreferenceStyleable.isPrime = true;
        }
        spf.edit().putBoolean("is_subscribed", subscribed).commit();
    }

    /**
     * Returns false when it opened PrimeActivity or a rate dialog. It returns true when it showed
     * nothing: for prime users, a null activity, a cleared rate flag, an existing marker file or
     * an off-cycle count.
     */
    public static boolean showPrimeDialog(final Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return true;
        }
        if (activity == null) {
            return true;
        }

        // Without the prime_random_free preference, the prime screen opens and the rate logic is
        // never reached.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prime_random_free", false)) {
            PrimeActivity.start(activity);
            return false;
        }

        if (!PrefsHelper.get(activity).getBoolean("launcher_extra_pre_name",
                "show_prime_rate_flag", true)) {
            return true;
        }
        if (isRateFileExist(activity)) {
            return true;
        }
        // Reloading only while sCount is zero lets the count survive process restarts, while later
        // calls use the cached value.
        if (sCount == 0) {
            sCount = PrefsHelper.get(activity).getInt(0, "launcher_extra_pre_name", "show_prime_" +
                    "rate_click");
        }
        // The rate dialog is shown on every fifth call
        boolean show = false;
        // For example, a stored count of 4 shows nothing and saves 5; the next call sees 5, shows
        // the dialog and saves 6. A fresh count of 0 shows the dialog on the first call.
        if (sCount % 5 == 0) {
            show = true;
        }

        ++sCount;

        if (show) {
            PrimeRateDialog dialog = new PrimeRateDialog(activity, R.layout.dialog_prime_rate);
            dialog.show();
            dialog.setRateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutPreFragment.rate(activity);
                    sRatePressedTimes = System.currentTimeMillis();
                }
            });
            dialog.setLatterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The incremented count is saved on both branches, so the cycle continues across
            // restarts.
            PrefsHelper.get(activity).putInt(sCount, "launcher_extra_pre_name", "show_prime_rate_click");
            return false;
        }
        PrefsHelper.get(activity).putInt(sCount, "launcher_extra_pre_name", "show_prime_rate_click");

        return true;
    }

    /**
     * Runs the same shared counter cycle as showPrimeDialog without the prime_random_free gate,
     * and swaps the dialog's title and message after show, once its content views exist.
     */
    public static boolean showSomePrimeDialog(final Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return true;
        }
        if (activity == null) {
            return true;
        }
        if (!PrefsHelper.get(activity).getBoolean("launcher_extra_pre_name",
                "show_prime_rate_flag", true)) {
            return true;
        }
        if (isRateFileExist(activity)) {
            return true;
        }
        if (sCount == 0) {
            sCount = PrefsHelper.get(activity).getInt(0, "launcher_extra_pre_name", "show_prime_" +
                    "rate_click");
        }
        boolean show = false;
        if (sCount % 5 == 0) {
            show = true;
        }

        ++sCount;

        if (show) {
            PrimeRateDialog dialog = new PrimeRateDialog(activity, R.layout.dialog_prime_rate);
            dialog.show();
            ((TextView) dialog.findViewById(R.id.reward_prime_title)).setText("Free some prime features");
            ((TextView) dialog.findViewById(R.id.reward_prime_message)).setText("We have free some prime features,  hope you will like them,\ncould you please give us a 5 stars rating? thanks a lot!");
            dialog.setRateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutPreFragment.rate(activity);
                    sRatePressedTimes = System.currentTimeMillis();
                }
            });
            dialog.setLatterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            PrefsHelper.get(activity).putInt(sCount, "launcher_extra_pre_name", "show_prime_rate_click");
            return false;
        }
        PrefsHelper.get(activity).putInt(sCount, "launcher_extra_pre_name", "show_prime_rate_click");

        return true;
    }

    /**
     * Shows the no-ad rate dialog on a timer rather than the counter. It only runs when
     * prime_random_free is unset, the rate flag is still set and no marker file exists.
     */
    public static void tryShowRateByPopupAd(final Launcher launcher) {
        if (launcher == null) {
            return;
        }

        if (!PrefsHelper.get(launcher).getBoolean("launcher_extra_pre_name",
                "show_prime_rate_flag", true)) {
            return;
        }
        if (PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("prime_random_free", false)) {
            return;
        }
        if (isRateFileExist(launcher)) {
            return;
        }
        long times = PrefsHelper.get(launcher).getLong("show_popup_ad_times");
        int showTimes = PrefsHelper.get(launcher).getInt(-1, "launcher_extra_pre_name",
                "show_popup_ad_times_count");
        // First time after 2 hours, afterwards every 48 hours
        int hours = 2;
        if (showTimes != -1) {
            hours = 48;
        }
        // With hours at 48 the window is 48 * 3,600,000 = 172,800,000 ms; the 1000L literal makes
        // the product a long.
        if ((System.currentTimeMillis() - times) >
                (hours * 60 * 60 * 1000L)) {
            // The timestamp is saved before the dialog is shown, so another call within the window
            // does nothing.
            PrefsHelper.get(launcher).putLong("launcher_extra_pre_name", "show_popup_ad_times",
                    System.currentTimeMillis());

            PrimeRateDialog dialog = new PrimeRateDialog(launcher, R.layout.dialog_prime_rate_no_ad);
            dialog.show();
            dialog.setRateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutPreFragment.rate(launcher);
                    sRateNoAdPressedTimes = System.currentTimeMillis();
                }
            });
            dialog.setLatterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Writing 0 records that the first showing happened, which switches later windows from
            // 2 to 48 hours; the value is not incremented afterwards.
            if (showTimes == -1) {
                PrefsHelper.get(launcher).putInt(0, "launcher_extra_pre_name",
                        "show_popup_ad_times_count");
            }
        }
    }

    /**
     * Both pending press timestamps are reset whether or not they counted, so returning within ten
     * seconds of a press discards it.
     */
    public static void checkHasRate(Context context) {
        // A rate counts as done when the user stayed away for more than 10 seconds after pressing rate
        boolean hasRate = false;
        if (sRatePressedTimes != -1 && System.currentTimeMillis() - sRatePressedTimes > 10000) {
            hasRate = true;
        } else if (sRateNoAdPressedTimes != -1 && System.currentTimeMillis() -
                sRateNoAdPressedTimes > 10000) {
            hasRate = true;
        }
        if (hasRate) {
            PrefsHelper.get(context).putBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
            // The marker file sits at the same path isRateFileExist checks, so its presence stops
            // every dialog path.
            File tmp = new File(FileUtil.getBasePath() + "/" + ".rate_prime/");
            if (!tmp.exists()) {
                try {
                    tmp.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        sRatePressedTimes = -1;
        sRateNoAdPressedTimes = -1;
    }

    /**
     * Besides reporting the marker file, this also clears show_prime_rate_flag, so later calls
     * stop at the preference check; any exception counts as no file.
     */
    private static boolean isRateFileExist(Activity activity) {
        boolean isRateFileExist = false;
        try {
            String path = FileUtil.getBasePath() + "/" + ".rate_prime/";
            File file = new File(path);
            if (file.exists()) {
                PrefsHelper.get(activity).putBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
                isRateFileExist = true;
            }
        } catch (Exception ignored) {
        }
        return isRateFileExist;
    }

    /**
     * Commits is_remove_ad synchronously without touching the prime flags or sending a broadcast.
     */
    public static void setRemoveAd(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_remove_ad", true).commit();
    }

    public static void showFailDialog(Activity activity) {
        ToastUtils.makeText(activity, R.string.settings_purchase_failed, Toast.LENGTH_LONG).show();
    }
}
