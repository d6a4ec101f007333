/*
 * Dialog button handler that opens the launcher settings screen through
 * SettingsActivity.startLauncherSetting, passing the this$0 field of outer and Boolean.TRUE; the
 * pressed button index is ignored.
 */
package com.dravinor.launcher.hideapp;

import android.content.DialogInterface;

import com.dravinor.launcher.setting.SettingsActivity;

public final class LauncherSettingClickListener implements DialogInterface.OnClickListener {
    public final HideAppsShowActivity$2 outer;

    public LauncherSettingClickListener(HideAppsShowActivity$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity.startLauncherSetting(this.outer.this$0, Boolean.TRUE);
    }
}
