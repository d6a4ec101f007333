/*
 * Forwards a cancel-button click to the dialog's current cancel listener, if there is one, without
 * dismissing the dialog.
 */
package app.rate;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final RateConfirmDialog dialog;

    CancelClickListener(RateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick(v);
        }
    }
}
