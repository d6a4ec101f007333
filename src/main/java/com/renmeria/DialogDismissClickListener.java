/*
 * Dismisses the AlertDialog passed in on any view click, the same as DialogCloseClickListener.
 */
package com.renmeria;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    DialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
