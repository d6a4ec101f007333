/*
 * Calls refreshWallpapers on WallpaperEachCategoryActivity whenever a theme install or uninstall
 * broadcast arrives; every other action is ignored.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WallpaperCategoryReceiver extends BroadcastReceiver
{

    final WallpaperEachCategoryActivity activity;

    WallpaperCategoryReceiver(WallpaperEachCategoryActivity wallpapereachcategoryactivity)
    {
        activity = wallpapereachcategoryactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(TextUtils.equals(s, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(s, "com.welrovan.themeaction_installed_theme"))
        {
            activity.refreshWallpapers();
        }
    }
}
