/*
 * Forwards a confirm-button click to the dialog's current confirm listener, if there is one, then
 * always dismisses the dialog.
 */
package app.rate;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final RateConfirmDialog dialog;

    ConfirmClickListener(RateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onClick(v);
        }
        dialog.dismiss();
    }
}
