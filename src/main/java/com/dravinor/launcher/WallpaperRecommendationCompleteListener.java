/*
 * Runs once the recommendation view reports whether its icon was selected, then binds the first
 * home-screen shortcuts. The path depends on that answer, on build flags in Utilities and, for one
 * flag, on the Android version. Every path works on the launcher given at construction. Declining
 * always ends in AppUtil.bindFavoriteShortcut. Selecting ends there too when IS_GALAXY_NOTE or
 * IS_4D_LAUNCHER is set and IS_NOTE_LAUNCHER is not.
 */
package com.dravinor.launcher;

import android.os.Build;

import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.wallpaperrecommendation.WallpaperRecommendationView;

import java.util.ArrayList;

/**
 * Handles the result of the wallpaper recommendation view and decides how the first shortcuts get
 * placed.
 */
final class WallpaperRecommendationCompleteListener implements WallpaperRecommendationView.OnCompleteListener{
    final Launcher launcher;

    WallpaperRecommendationCompleteListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onComplete(boolean selectThisIcon) {
        if (selectThisIcon){
            if(Utilities.IS_NOTE_LAUNCHER){
                // Above Lollipop this goes through a Launcher helper. Otherwise each favourite is
                // written to the database at its stored screen and cell, then bound.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                    Launcher.bindFavoriteShortcut(launcher);
                }else{
                    ArrayList<ItemInfo> workspaceShortCut = LauncherProvider.loadFavoritedShortcut(launcher);
                    for (int i = 0; i < workspaceShortCut.size(); i++) {
                        // Every item goes into the desktop container. An empty list writes nothing
                        // and binds an empty batch.
                        launcher.getModelWriter().addItemToDatabase(workspaceShortCut.get(i), LauncherSettings.Favorites.CONTAINER_DESKTOP,
                                workspaceShortCut.get(i).screenId, workspaceShortCut.get(i).cellX, workspaceShortCut.get(i).cellY);
                    }
                    // Binding comes only after every database write, as one batch holding the
                    // whole list.
                    launcher.bindItems(workspaceShortCut, true);
                }
            }else if(!Utilities.IS_GALAXY_NOTE&&!Utilities.IS_4D_LAUNCHER){
                // With none of the three flags set, selecting shows the theme shape choice and
                // binds nothing here.
                Launcher.showThemeShapeSelect(launcher);
            }else{
                AppUtil.bindFavoriteShortcut(launcher);
            }
        }else{
            // When the icon is declined, plain favourites are always bound.
            AppUtil.bindFavoriteShortcut(launcher);
        }

    }
}
