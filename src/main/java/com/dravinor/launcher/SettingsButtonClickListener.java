/*
 * Clicks that the base overview listener passes on arrive in handleViewClick, which hands the
 * clicked view to the launcher's settings-button handler.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button that opens settings; 4 is passed to the base listener.
 */
final class SettingsButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    SettingsButtonClickListener(Launcher launcher) {
        super(4);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickSettingsButton(view);
    }
}
