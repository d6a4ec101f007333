/*
 * Confirm listener for a rating dialog: on confirm it applies whatever position the activity holds
 * at that moment, then dismisses the dialog.
 */
package com.welrovan.theme.store;

import app.rate.RateDialog;

final class ApplyDialogCallback implements RateDialog.OnConfirmListener {
    final ThemeApplyActivity activity;
    final RateDialog dialog;

    ApplyDialogCallback(ThemeApplyActivity act, RateDialog rdialog) {
        this.activity = act;
        this.dialog = rdialog;
    }

    @Override
    public final void onConfirm() {
        this.activity.doApply(this.activity.position);
        this.dialog.dismiss();
    }
}
