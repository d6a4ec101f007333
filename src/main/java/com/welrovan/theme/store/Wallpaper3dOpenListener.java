/*
 * Click listener that asks for the 3D wallpaper screen by sending an "open_wallpaper3d" broadcast.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.view.View;

final class Wallpaper3dOpenListener implements View.OnClickListener {
    final WallpaperTabActivity tabActivity;

    Wallpaper3dOpenListener(WallpaperTabActivity tab) {
        this.tabActivity = tab;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        boolean isWinner = WallpaperTabActivity.isWinnerLauncher;
        intent.setAction("open_wallpaper3d");
        // Setting the package limits delivery to receivers in this app's own package.
        intent.setPackage(this.tabActivity.getPackageName());
        this.tabActivity.sendBroadcast(intent);
    }
}
