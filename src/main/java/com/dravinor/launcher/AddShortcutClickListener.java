/*
 * Dialog button listener that passes the activity and the chosen function to
 * FunctionSelectActivity.broadcastAddShortcut; the dialog and the pressed button's index are not
 * looked at.
 */
package com.dravinor.launcher;

import android.content.DialogInterface;

/**
 * The confirm button of the add dialog: the picked function goes to the launcher.
 */
final class AddShortcutClickListener implements DialogInterface.OnClickListener {

    final FunctionSelectActivity activity;
    final FunctionSelectActivity.FunctionBean functionBean;

    AddShortcutClickListener(FunctionSelectActivity activity, FunctionSelectActivity.FunctionBean functionBean) {
        this.activity = activity;
        this.functionBean = functionBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FunctionSelectActivity.broadcastAddShortcut(activity, functionBean);
    }
}
