/*
 * Decides when to show the rating prompt and opens the app's store page. maybeShowRate keeps a
 * click counter in a static field backed by preferences. It stops for good once a preference flag
 * is off or a marker folder exists under the store's storage root, and otherwise shows
 * RateConfirmDialog on every fifth call. openStore tries the Play Store app first and falls back
 * to a web link.
 */
package app.rate;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.wallpaper4.ToastUtils;
import prefs.PrefsHelper;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

public final class RateHelper {

    public static long lastRatingTime = -1L;
    public static long lastPromptTime = -1L;
    /**
     * Cached for the life of the process; 0 also means not yet loaded, so a stored 0 is read again
     * on the next call.
     */
    private static int clickCount;

    public static void openStore(Activity activity, String packageName) {
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        marketIntent.setPackage("com.android.vending");
        boolean goMarket = true;
        // Any failure retries with FLAG_ACTIVITY_NEW_TASK. Only an ActivityNotFoundException on
        // that retry switches to the web link; any other exception propagates.
        try {
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            try {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException notFound) {
                goMarket = false;
            }
        }

        if (!goMarket) {
            // Without the package, any app that can handle the https URL may open it. If both
            // tries fail, a short toast is shown instead.
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            marketIntent.setPackage(null);
            try {
                activity.startActivity(marketIntent);
            } catch (Exception e) {
                try {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException notFound) {
                    ToastUtils.makeText(
                        activity, Toast.LENGTH_SHORT, activity.getString(R.string.rate_later)).show();
                }
            }
        }
    }

    public static void maybeShowRate(Activity activity) {
        if (activity == null) {
            return;
        }

        boolean showRateFlag = PrefsHelper.getInstance(activity)
                .getBoolean("launcher_extra_pre_name", "show_prime_rate_flag", true);
        if (!showRateFlag) {
            return;
        }

        try {
            final String prime = "/.rate_prime/";
            String root = KKStoreTabHostActivity.storageRoot + File.separator + ".ThemePlay/";
            File rateFile = new File(root + prime);
            // The marker folder turns the flag off in preferences, so later calls return at the
            // first check. Errors while checking are ignored, and the prompt logic continues.
            if (rateFile.exists()) {
                PrefsHelper.getInstance(activity).putBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
                return;
            }
        } catch (Exception e) {
            // noop
        }

        if (clickCount == 0) {
            clickCount = PrefsHelper.getInstance(activity).getInt(0, "launcher_extra_pre_name", "show_prime_rate_click");
        }

        PrefsHelper.getInstance(activity).getLong("show_prime_rate_last");
        long currentTime = System.currentTimeMillis();
        // Counts 0, 5, 10 and so on show the dialog. A stored count of 4 becomes 5 without a
        // prompt, and the next call shows the dialog and stores 6.
        if (clickCount % 5 == 0) {
            boolean newUser = clickCount == 0;
            clickCount++;
            PrefsHelper.getInstance(activity).putLong("launcher_extra_pre_name", "show_prime_rate_last", currentTime);
            RateConfirmDialog dialog = new RateConfirmDialog(activity);
            dialog.show();
            // Listeners are read at click time, so setting them after show works. The cancel slot
            // gets the store-opening listener and the confirm slot gets the later report.
            dialog.setCancelListener(new GoRatingClickListener(newUser, activity));
            dialog.setConfirmListener(new LaterClickListener(newUser, activity));
        } else {
            clickCount++;
        }

        PrefsHelper.getInstance(activity)
                .putInt(clickCount, "launcher_extra_pre_name", "show_prime_rate_click");
    }
}
