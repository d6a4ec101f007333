/*
 * Updates ThemeTabActivity's latest and category views when a theme is installed or uninstalled,
 * and ignores other actions. Both views are called without null checks, so they must exist before
 * such a broadcast arrives.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeTabReceiver extends BroadcastReceiver
{

    final ThemeTabActivity activity;

    ThemeTabReceiver(ThemeTabActivity themetabactivity)
    {
        activity = themetabactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(TextUtils.equals(s, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(s, "com.welrovan.themeaction_installed_theme"))
        {
            activity.latestView.update();
            activity.categoryView.update();
        }
    }
}
