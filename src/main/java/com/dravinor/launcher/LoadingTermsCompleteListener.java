/*
 * Chooses the welcome flow's next step from the launcher flavour flags. The Galaxy flavour binds
 * favourite shortcuts. The anime flavour adds a theme chooser to the root view and chains a
 * ThemeChooseCompleteListener, and every other flavour goes on to the wallpaper recommendation.
 * Exactly one branch runs per completion.
 */
package com.dravinor.launcher;

import android.view.LayoutInflater;

import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.welcomeguide.LauncherLoadingTermsView;
import com.dravinor.launcher.welcomeguide.ThemeChooseView;

/**
 * Runs when the loading terms view finishes and picks the next welcome step by launcher flavour.
 */
final class LoadingTermsCompleteListener implements LauncherLoadingTermsView.OnCompleteListener {
    /**
     * The launcher whose views and helpers each branch uses.
     */
    final Launcher launcher;

    LoadingTermsCompleteListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void complete() {
        // The IS_GALAXY_A check comes first, so that flavour binds favourites even if other
        // flavour flags are also set.
        if (Utilities.IS_GALAXY_A) {
            AppUtil.bindFavoriteShortcut(launcher);
        } else if (Utilities.IS_ANIME_LAUNCHER) {
            // Show the theme chooser above the drag layer
            ThemeChooseView view = (ThemeChooseView) LayoutInflater.from(launcher).inflate(R.layout.theme_choose_view, null);
            // Added to the root view rather than the drag layer, so the chooser sits beside it as
            // a sibling.
            launcher.mLauncherRootView.addView(view);
            // The inflate above passes no parent, so the layout_ attributes of the layout's root
            // are not applied and addView gives the chooser the root view's default layout params.
            view.setBrother(launcher.mDragLayer);
            // The launcher and the completion listener are set after the view is attached; until
            // the next line runs the chooser has no listener.
            view.setLauncher(launcher);
            // Chains the next welcome step once a theme is chosen.
            view.mOnCompleteListener = new ThemeChooseCompleteListener(launcher);
        } else {
            // Reached only when neither of the two flavour flags is set.
            Launcher.showWallpaperRecommendation(launcher);
        }
    }
}
