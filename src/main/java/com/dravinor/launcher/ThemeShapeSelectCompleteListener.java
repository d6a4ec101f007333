/*
 * Completion callback for the icon shape step of the welcome guide. On API levels above Lollipop
 * it leaves binding to Launcher.bindFavoriteShortcut. On Lollipop and below it loads favourites
 * from LauncherProvider, writes each to the desktop container and binds the whole list.
 */
package com.dravinor.launcher;

import android.os.Build;

import com.dravinor.launcher.welcomeguide.ThemeShapeSelectView;

import java.util.ArrayList;

/**
 * Icon shape selection result. Nothing is bound when selectThisIcon is false.
 */
final class ThemeShapeSelectCompleteListener implements ThemeShapeSelectView.OnCompleteListener {
    final Launcher launcher;

    ThemeShapeSelectCompleteListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onComplete(boolean selectThisIcon) {
        if (selectThisIcon){
            // Same split as WallpaperRecommendationCompleteListener: above Lollipop a Launcher helper is used, otherwise
            // each favourite is stored at its own screen and cell, then bound.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                Launcher.bindFavoriteShortcut(launcher);
            }else{
                // On this path the favourite list comes straight from LauncherProvider instead of
                // the Launcher helper.
                ArrayList<ItemInfo> workspaceShortCut = LauncherProvider.loadFavoritedShortcut(launcher);
                for (int i = 0; i < workspaceShortCut.size(); i++) {
                    // Each item keeps the screen and cell it was loaded with; only its container
                    // is set to the desktop.
                    launcher.getModelWriter().addItemToDatabase(workspaceShortCut.get(i), LauncherSettings.Favorites.CONTAINER_DESKTOP,
                            workspaceShortCut.get(i).screenId, workspaceShortCut.get(i).cellX, workspaceShortCut.get(i).cellY);
                }
                // Binding comes after all the database writes, in one call with the full list and
                // true as the flag.
                launcher.bindItems(workspaceShortCut, true);
            }
        }
    }
}
