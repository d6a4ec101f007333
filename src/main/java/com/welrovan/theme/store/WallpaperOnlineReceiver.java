package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Refreshes the latest wallpaper list when the online wallpaper broadcast arrives.
 */
final class WallpaperOnlineReceiver extends BroadcastReceiver {
    final WallpaperTabActivity tabActivity;

    WallpaperOnlineReceiver(WallpaperTabActivity tab) {
        this.tabActivity = tab;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.welrovan.theme_WALLPAPER_ONLINE_ACTION")) {
            // needsRefresh is set only for the span of update(), so anything reading it outside that
            // call sees false.
            this.tabActivity.needsRefresh = true;
            this.tabActivity.latestView.update();
            this.tabActivity.needsRefresh = false;
        }
    }
}
