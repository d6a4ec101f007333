/*
 * Dialog dismiss callback that, whenever its dialog closes, asks the owning DrawerPreFragment to
 * refresh its drawer style summary through the static refreshDrawerStyleSummary helper.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.DialogInterface;

public final class DrawerDismissListener implements DialogInterface.OnDismissListener {
    public final DrawerPreFragment fragment;

    public DrawerDismissListener(DrawerPreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DrawerPreFragment.refreshDrawerStyleSummary(this.fragment);
    }
}
