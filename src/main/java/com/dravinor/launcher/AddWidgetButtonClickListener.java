/*
 * Forwards clicks on an overview panel button to the launcher's add-widget handler, passing the
 * clicked view along.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Overview panel button that adds a widget; 2 is passed to the base listener.
 */
final class AddWidgetButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    AddWidgetButtonClickListener(Launcher launcher) {
        super(2);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickAddWidgetButton(view);
    }
}
