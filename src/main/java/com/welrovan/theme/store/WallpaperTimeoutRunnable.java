/*
 * Ends the loading wait of WallpaperEachCategoryActivity by hiding its progress, and shows a
 * time-out toast only when its wallpaper list exists but is still empty.
 */
package com.welrovan.theme.store;

import app.wallpaper4.ToastUtils;

final class WallpaperTimeoutRunnable implements Runnable
{
    final WallpaperEachCategoryActivity activity;

    public final void run()
    {
        WallpaperEachCategoryActivity.dismissProgress(activity);
        if(activity.wallpapers != null && activity.wallpapers.size() <= 0)
            ToastUtils.makeText(activity, 0, "Time out, please check later").show();
    }

    WallpaperTimeoutRunnable(WallpaperEachCategoryActivity wallpapereachcategoryactivity)
    {
        activity = wallpapereachcategoryactivity;
    }
}
