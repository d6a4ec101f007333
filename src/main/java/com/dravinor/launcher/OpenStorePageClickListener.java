/*
 * Dialog button listener that passes its stored view, launcher and package name to
 * Launcher.openStorePage.
 */
package com.dravinor.launcher;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog button handler that forwards the view, the launcher and the package to a Launcher helper.
 */
final class OpenStorePageClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    final View view;
    final String packageName;

    OpenStorePageClickListener(View view, Launcher launcher, String packageName) {
        this.launcher = launcher;
        this.view = view;
        this.packageName = packageName;
    }

    /**
     * Neither the dialog nor the button index n is checked, so any button this listener is
     * attached to does the same.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        Launcher.openStorePage(view, launcher, packageName);
    }
}
