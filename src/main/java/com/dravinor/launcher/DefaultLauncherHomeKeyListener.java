/*
 * Runs on each home key press: while the launcher is resumed and not yet known as default, it asks
 * SettingsActivity whether it is the default home app. A yes is cached on the launcher, so later
 * presses skip the check. A no, on a brand outside the fixed list, schedules a PendingIntent that
 * opens the system home resolver with the set-default guide on top.
 */
package com.dravinor.launcher;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.dravinor.launcher.keydownmanager.KeyDownManager;
import com.dravinor.launcher.setting.SettingsActivity;
import com.midelor.launcherguide.GuideSetDefaultSelectorActivity;

/**
 * Home key handler that nudges the user to set this app as the default launcher.
 */
final class DefaultLauncherHomeKeyListener implements KeyDownManager.OnKeyDownListener {
    /**
     * Supplies the paused and cached default flags, is written when the check succeeds, and serves
     * as the Context for both intents and the PendingIntent.
     */
    final Launcher launcher;

    DefaultLauncherHomeKeyListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onHomeDown() {
        // A forced default-launcher check is on only for this call and is reset at the end.
        SettingsActivity.sForceCheckIsDefaultLauncher = true;
        // Skipped while paused or when already known to be default. A positive check is cached in
        // mIsDefaultLauncher.
        if (!launcher.mPaused && !launcher.mIsDefaultLauncher) {
            if (!SettingsActivity.isDefaultLauncher(launcher)) {
                final String brand = Build.BRAND;
                // No chooser is opened for the listed brands or when the brand is null.
                if (brand != null && !brand.equalsIgnoreCase("xiaomi") && !brand.equalsIgnoreCase("meizu") && !brand.equalsIgnoreCase("honor") && !brand.equalsIgnoreCase("oppo") && !brand.equalsIgnoreCase("vivo") && !brand.equalsIgnoreCase("huawei") && !brand.equalsIgnoreCase("coolpad") && !brand.equalsIgnoreCase("lenovo")) {
                    final Intent chooserIntent = new Intent();
                    chooserIntent.setAction(Intent.ACTION_MAIN);
                    chooserIntent.addCategory(Intent.CATEGORY_HOME);
                    // The system resolver for the home intent opens first, and the guide activity
                    // is stacked on top of it.
                    chooserIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    // SINGLE_TOP on both intents means an activity already at the top of its task
                    // receives the intent instead of a new copy being started.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    final Intent guideIntent = new Intent(launcher, GuideSetDefaultSelectorActivity.class);
                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Sent after 200 ms. Request code 1 and FLAG_UPDATE_CURRENT let the same
                    // PendingIntent be reused and updated.
                    new Handler().postDelayed(new OpenHomeChooserRunnable(PendingIntent.getActivities(launcher, 1, new Intent[]{chooserIntent, guideIntent}, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)), 200L);
                }
            } else {
                launcher.mIsDefaultLauncher = true;
            }
        }
        // Reached on every normal return, including the paused and already-default paths, so the
        // flag does not stay raised.
        SettingsActivity.sForceCheckIsDefaultLauncher = false;
    }
}
