package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button that opens the theme screen; 0 is passed to the base listener.
 */
final class LauncherClosure19 extends OverviewButtonClickListener {
    final Launcher launcher;

    LauncherClosure19(Launcher launcher) {
        super(0);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickThemeButton(view);
    }
}
