/*
 * Reloads and refreshes NewThemeTabActivity when a theme download finishes or a theme is
 * uninstalled.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class NewThemeTabReceiver extends BroadcastReceiver
{

    final NewThemeTabActivity activity;

    NewThemeTabReceiver(NewThemeTabActivity newthemetabactivity)
    {
        activity = newthemetabactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // The download action is the activity's package name plus ".action_theme_download_label",
        // while the uninstall action is a fixed string; any other action is ignored.
        if(TextUtils.equals(s, (new StringBuilder()).append(activity.getPackageName()).append(".action_theme_download_label").toString()) || TextUtils.equals(s, "com.welrovan.themeaction_uninstalled_theme"))
        {
            NewThemeTabActivity.reloadAndRefresh(activity);
        }
    }
}
