/*
 * Handles the preview's apply button. In launcher mode it saves the URL list as the preview list
 * and marks a change as pending. If this app's live wallpaper is already active, it saves the
 * list, broadcasts setWallpaper to its own package and updates the button. Otherwise it asks the
 * system to switch to the app's wallpaper service. A prime item for a user who is not prime opens
 * the prime screen instead.
 */
package com.evmeria.store;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evmeria.LiveWallpaperService;

import app.wallpaper.ToastCompat;
import app.wallpaper.PrefsUtil;

final class ApplyClickListener implements View.OnClickListener {
    final Wallpaper3dPreview preview;

    ApplyClickListener(Wallpaper3dPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View view) {
        Intent primeIntent;
        try {
            // The apply paths run unless the item is non-null and prime, launcher mode is off and
            // the user is not prime.
            if (preview.isLauncherMode || preview.wallpaperBean == null || !preview.wallpaperBean.isPrime() || wallpaper3dStoreMain.isPrimeUser()) {
                if (preview.isLauncherMode) {
                    // The pending flag makes onDestroy keep this saved list instead of restoring
                    // the cached one.
                    preview.wallpaperChangePending = true;
                    PrefsUtil.saveList(preview.picUrls, preview.prefs, "picPreURL");
                    ToastCompat.makeSafeToast(preview.appContext, 0, "Set wallpaper successfully").show();
                    return;
                }
                PrefsUtil.saveList(preview.picUrls, preview.prefs, "picURL");

                // getWallpaperInfo is null while a static wallpaper is set, so that case also
                // takes the change-request path.
                if (preview.wallpaperManager.getWallpaperInfo() != null && preview.wallpaperManager.getWallpaperInfo().getPackageName().equals(preview.appContext.getPackageName()))
                {
                    ToastCompat.makeSafeToast(preview.appContext, 0, "Set wallpaper successfully").show();

                    if (preview.picUrls != null) {

                        PrefsUtil.saveList(preview.picUrls, preview.prefs, "picURL");

                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setPackage(preview.getPackageName());
                        broadcastIntent.setAction("setWallpaper");

                        preview.sendBroadcast(broadcastIntent);

                        if (preview.wallpaperBean != null) {
                            preview.prefs.edit().putInt("WALLPAPER_SET_TYPE", preview.wallpaperBean.getType()).commit();
                        }
                        preview.applyWallpaperState();
                    }
                }
                else
                {
                    // Set before the system screen opens, so that onResume can confirm the result
                    // when the user returns.
                    preview.wallpaperChangePending = true;
                    Intent changeIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    changeIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(preview.appContext, LiveWallpaperService.class));
                    preview.startActivity(changeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return;
            }
            // Prime wallpaper without an unlocked store: open the prime screen instead
            primeIntent = new Intent("PrimeActivity");
            primeIntent.setPackage(preview.getPackageName());
            primeIntent.setFlags(268435456);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity answers the change request; if the generic chooser is
            // missing too, the click does nothing.
            try {
                preview.appContext.startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {}
            return;
        }
        try {
            preview.startActivity(primeIntent);
        } catch (Exception e) {}
    }
}
