/*
 * Closes the AlertDialog given to the constructor when the view it is attached to is clicked.
 */
package com.renmeria;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DialogCloseClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    DialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
