/*
 * Enables the placeholder home component, launches a home intent and the guide together, then
 * disables the component in a finally block, so it is switched off again even when starting the
 * activities throws.
 */
package com.midelor.launcherguide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks the system to pick the home app again. The empty home activity setting.HomeReset is
 * enabled for a moment, so that a saved default home is no longer the only choice and the
 * system shows its home chooser; the guide is laid over the chooser, then the extra home
 * activity is disabled again.
 */
public final class HomeReset {

    public static void resetDefaultHome(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName fakeHome = new ComponentName(context, com.dravinor.launcher.setting.HomeReset.class);
        // DONT_KILL_APP keeps this process running while its own component state changes.
        pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent guide = new Intent(context, GuideSetDefaultSelectorActivity.class);
        guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivities opens the array in order, so the guide lands on top of whatever the
            // home intent brings up.
            context.startActivities(new Intent[]{home, guide});
        } finally {
            pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
