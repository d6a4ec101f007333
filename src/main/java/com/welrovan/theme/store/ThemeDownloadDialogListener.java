/*
 * When the RateDialog is confirmed, applies the activity's theme first and then dismisses the
 * dialog.
 */
package com.welrovan.theme.store;

import app.rate.RateDialog;

final class ThemeDownloadDialogListener implements RateDialog.OnConfirmListener {
    final RateDialog dialog;
    final ThemeDownloadActivity activity;
    ThemeDownloadDialogListener(ThemeDownloadActivity activity, RateDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.activity.applyTheme();
        this.dialog.dismiss();
    }
}
