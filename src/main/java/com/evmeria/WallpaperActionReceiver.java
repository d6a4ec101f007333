/*
 * Asks the wallpaper renderer to reload when a "setWallpaper" broadcast aimed at this app's
 * package arrives.
 */
package com.evmeria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WallpaperActionReceiver extends BroadcastReceiver {
    final LiveWallpaperService.WallpaperEngine engine;

    WallpaperActionReceiver(LiveWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String pkg = intent.getPackage();
        String action = intent.getAction();
        // An intent without an explicit package yields null, which never equals the package name,
        // so it is ignored.
        if (TextUtils.equals(pkg, context.getPackageName())
                && TextUtils.equals(action, "setWallpaper")) {
            engine.renderer.requestReload();
        }
    }
}
