/*
 * Overview-panel button that forwards each click to Launcher.onClickHomePageButton, which saves
 * the page being shown as the home page.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button for the home page; 0 is passed to the base listener.
 */
final class HomePageButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    HomePageButtonClickListener(Launcher launcher) {
        super(0);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickHomePageButton(view);
    }
}
