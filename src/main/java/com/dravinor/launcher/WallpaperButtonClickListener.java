/*
 * Forwards a click on the overview panel button to the launcher's wallpaper picker and passes
 * along the view that was clicked.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button that opens the wallpaper picker; 3 is passed to the base listener.
 */
final class WallpaperButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    WallpaperButtonClickListener(Launcher launcher) {
        super(3);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickWallpaperPicker(view);
    }
}
