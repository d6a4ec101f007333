/*
 * Clicks that the base overview listener passes on arrive in handleViewClick, which hands the
 * clicked view to the launcher's theme-button handler.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button that opens the theme screen; 0 is passed to the base listener.
 */
final class ThemeButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    ThemeButtonClickListener(Launcher launcher) {
        super(0);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickThemeButton(view);
    }
}
